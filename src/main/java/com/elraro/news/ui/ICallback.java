/*
 * Declares login-mode flag constants and a callback that receives the chosen mode.
 */
package com.elraro.news.ui;

/**
 * 登录方式回调
 */
public  interface ICallback {
	/**
	 * 验证方式登录
	 */
	public int FLAG_LONIN_VALIDATE = 0x0111;
	/**
	 * 账号登录
	 */
	public int FLAG_LONIN_ACCOUNT = 0x0112;
	/**
	 * 注册
	 */
	public int FLAG_REGISTER = 0x0113;

	void loginWithWitchWay(int from);
	
}
