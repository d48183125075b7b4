/*
 * Instance-method wrapper that passes the string unchanged to com.elraro.news.utils.MD5.generate.
 */
package com.elraro.news.util;

/**
 * 32 位小写十六进制 MD5（请求签名用）
 */
public class MD5 {

	public String getMD5_32(String str) {
		return com.elraro.news.utils.MD5.generate(str);
	}
}
