/*
 * Fixed list of news categories, each pairing an int id with a Chinese display name. Negative ids
 * are used for the special sections, such as collections and hot searches, and positive ids 1 to
 * 14 for the regular channels.
 */
package com.elraro.news.model;

/**
 * 新闻类别Enum类
 * 
 */
public enum NewsType {
	
	MY_COLLECTION_NEWS(-5, "我的收藏"),
	FOCUS_NEWS(-4, "焦点新闻"), 
	NATIVE_NEWS(-3, "本地新闻"), 
	HOT_SEARCH_LIST(-2, "热搜榜单"), 
	NEWS_DRAWING(-1, "新闻图说"),
	INTERNATIONAL_NEWS(1, "国际"),
	NATIONAL_NEWS(2, "国内"),
	SOCIAL_NEWS(3, "社会"), 
	MARTIAL_NEWS(4, "军事"), 
	BUSINESS_NEWS(5, "财经"), 
	HOUSE_NEWS(6, "房产"), 
	CAR_NEWS(7, "汽车"), 
	HEALTH_NEWS(8, "健康"), 
	GAME_NEWS(9, "游戏"), 
	EDUCATIONAL_NEWS(10, "教育"), 
	ENTERAINMENT_NEWS(11, "娱乐"), 
	WOMAN_NEWS(12, "女人"), 
	SPORTS_NEWS(13, "体育"), 
	SCIENTIFIC_NEWS(14, "科技");
	
	private int newsTypeId;// 新闻类别Id
	private String newsTypeName;// 新闻类别名称

	private NewsType(int newsTypeId, String newsTypeName) {
		this.newsTypeId = newsTypeId;
		this.newsTypeName = newsTypeName;
	}

	public int getNewsTypeId() {
		return this.newsTypeId;
	}

	/**
	 * Enum constants are single shared instances, so this setter changes the id seen by all code
	 * in the process.
	 */
	public void setNewsTypeId(int newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	public String getNewsTypeName() {
		return newsTypeName;
	}

	public void setNewsTypeName(String newsTypeName) {
		this.newsTypeName = newsTypeName;
	}
}
