// Stand-in for banner_lib's AdPageInfo: one banner page (title, picture, click link, order).
package com.ryane.banner_lib;

public class AdPageInfo {
	final String title;
	final String picUrl;
	final String clickUlr;
	final int order;

	public AdPageInfo(String title, String picUrl, String clickUlr, int order) {
		this.title = title;
		this.picUrl = picUrl;
		this.clickUlr = clickUlr;
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public String getClickUlr() {
		return clickUlr;
	}
}
