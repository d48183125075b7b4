/*
 * Serializable model for one news entry: id, title, detail and image URLs, source, note,
 * publication date and three int flags for type, load type and download state. The short
 * constructor leaves the publication date empty and the download flag at 0; the full constructor
 * sets all of these. Identity rests on newsId together with newsTitle, and both equals and
 * hashCode use that pair.
 */
package com.elraro.news.model;

import java.io.Serializable;

/**
 * 新闻对象
 * 
 */
public class NewsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String newsId;//新闻Id
	private String newsTitle;//新闻标题
	private String newsDetailUrl;//新闻详情URL
	private String newsImagesUrl;//新闻图片URL
	private String newsSource;//新闻来源
	private String newsNote = "新闻备注";//新闻备注
	private String newsPubDate = "";//新闻发布日期
	private int newsType = 0;//新闻类型 0: 默认
	private int newsLoadType = 0;//新闻加载类型 0(加载更多) 1(刷新)
	private int newsIsDownload = 0;//是否已经下载
	/**
	 * Public field read and written directly, outside the accessors; it takes no part in equals,
	 * hashCode or toString.
	 */
	public String upimg;

	public NewsItem() {
		super();
	}

	/**
	 * Short form: newsPubDate stays "" and newsIsDownload stays 0.
	 */
	public NewsItem(String newsId, String newsTitle, String newsDetailUrl, String newsImagesUrl, String newsSource,
			String newsNote, int newsType, int newsLoadType) {
		super();
		this.newsId = newsId;
		this.newsTitle = newsTitle;
		this.newsDetailUrl = newsDetailUrl;
		this.newsImagesUrl = newsImagesUrl;
		this.newsSource = newsSource;
		this.newsNote = newsNote;
		this.newsType = newsType;
		this.newsLoadType = newsLoadType;
	}

	public NewsItem(String newsId, String newsTitle, String newsDetailUrl, String newsImagesUrl, String newsSource,
			String newsNote, String newsPubDate, int newsType, int newsLoadType,
			int newsIsDownload) {
		super();
		this.newsId = newsId;
		this.newsTitle = newsTitle;
		this.newsDetailUrl = newsDetailUrl;
		this.newsImagesUrl = newsImagesUrl;
		this.newsSource = newsSource;
		this.newsNote = newsNote;
		this.newsPubDate = newsPubDate;
		this.newsType = newsType;
		this.newsLoadType = newsLoadType;
		this.newsIsDownload = newsIsDownload;
	}

	public int getNewsIsDownload() {
		return newsIsDownload;
	}

	public void setNewsIsDownload(int newsIsDownload) {
		this.newsIsDownload = newsIsDownload;
	}

	public int getNewsLoadType() {
		return newsLoadType;
	}

	public void setNewsLoadType(int newsLoadType) {
		this.newsLoadType = newsLoadType;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public String getNewsPubDate() {
		return newsPubDate;
	}

	public void setNewsPubDate(String newsPubDate) {
		this.newsPubDate = newsPubDate;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsDetailUrl() {
		return newsDetailUrl;
	}

	public void setNewsDetailUrl(String newsDetailUrl) {
		this.newsDetailUrl = newsDetailUrl;
	}

	public String getNewsImagesUrl() {
		return newsImagesUrl;
	}

	public void setNewsImagesUrl(String newsImagesUrl) {
		this.newsImagesUrl = newsImagesUrl;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public String getNewsNote() {
		return newsNote;
	}

	public void setNewsNote(String newsNote) {
		this.newsNote = newsNote;
	}

	@Override
	public String toString() {
		// Image URL, source, note and download flag are not included.
		return "News = [ newsId:" + newsId + " newsTitle:" + newsTitle + " newsDetailUrl:" + newsDetailUrl + " ]"
				+ "newsPubDate : " + newsPubDate + " newsType :" + newsType + " 新闻加载类型 0(加载更多) 1(刷新) : "
				+ this.newsLoadType;
	}

	@Override
	public boolean equals(Object o) {
		boolean b = false;
		System.out.println("News equals方法执行");
		if (o != null && o instanceof NewsItem) {
			NewsItem news = (NewsItem) o;
			// Two items match only when both id and title are equal; URLs, source, dates and flags
			// do not matter, so copies that differ only in load type still compare equal.
			if (news.getNewsId().equals(this.newsId) && this.newsTitle.equals(news.getNewsTitle())) {
				b = true;
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier mix of the same two fields that equals uses; a null field
		// contributes 0, so a null id gives just the title's hash.
		int h = newsId == null ? 0 : newsId.hashCode();
		return 31 * h + (newsTitle == null ? 0 : newsTitle.hashCode());
	}
}
