package com.elraro.news.util;

/**
 * 接口地址
 */
public class AppConnUrl {

	/** 段子图片地址前缀，后接图片 id */
	public static final String BASE_GET_IMG_URL = "http://mobileapi1.newsapp.example/joke/readImage.jsp?rid=";

	/** 第三方登录 */
	public static final String THIRD_LOGIN_URL = "http://passport.newsapp.example/service/thirdLoginJson.do";

	/** 不感兴趣，后接参数 */
	public static final String noLikeUrl = "https://newsapi.newsapp.example/news/noLikeJson.htm?";
}
