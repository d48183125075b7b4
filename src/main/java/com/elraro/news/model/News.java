/*
 * Serializable news item, so it can travel as an Intent extra. It holds an id, title, detail URL,
 * a comma-separated list of image URLs, source, note, publication date and type, plus a load-type
 * flag (0 for load-more, 1 for refresh) and a downloaded flag (0 or 1). Equality uses id and title
 * together, and hashCode combines the same two fields so equal items hash alike.
 */
package com.elraro.news.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Changing fields
 * changes that value, and previously serialized News objects can then no longer be read.
 */
public class News implements Serializable {

	private String newsId;
	private String newsTitle;
	private String newsDetailUrl;
	/**
	 * Consumers such as MyFragment split this on "," and use the first entry.
	 */
	private String newsImagesUrl;
	private String newsSource;
	/**
	 * This default note survives only when the no-argument constructor or the setter leaves it
	 * untouched.
	 */
	private String newsNote = "新闻备注";
	
	private String newsPubDate = "";
	
	private int newsType = 0;
	//当前新闻加载类型
	//0:加载更多调用的
	//1:刷新时调用的
	private int newsLoadType = 0;
	//当前新闻是否下载
	//0未下载
	//1已下载
	private int newsIsDownload = 0;

	public News() {
	}

	/**
	 * This constructor leaves newsPubDate as "" and newsIsDownload as 0.
	 */
	public News(String newsId, String newsTitle, String newsDetailUrl,
			String newsImagesUrl, String newsSource, String newsNote,
			int newsType, int newsLoadType) {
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

	public News(String newsId, String newsTitle, String newsDetailUrl,
			String newsImagesUrl, String newsSource, String newsNote,
			String newsPubDate, int newsType, int newsLoadType,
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
		// Images, source, note and the download flag are left out of this text.
		return "News = [ newsId:" + newsId + " newsTitle:" + newsTitle
				+ " newsDetailUrl:" + newsDetailUrl + " ]" + "newsPubDate : "
				+ newsPubDate + " newsType :" + newsType + " 新闻加载类型 0(加载更多) 1(刷新) : " + newsLoadType;
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		// Writes a line to standard output on every comparison, including each hash-collection
		// lookup that reaches equals.
		System.out.println("News equals方法执行");
		if (obj != null && obj instanceof News) {
			News newsTemp = (News) obj;

			// Both the id and the title must match; the same id with a different title is not
			// equal.
			if (newsTemp.getNewsId().equals(newsId)
					&& newsTitle.equals(newsTemp.getNewsTitle())) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int hashCode() {
		int result = newsId == null ? 0 : newsId.hashCode();
		// Computed as 31 times the id hash plus the title hash, with nulls counted as 0; an item
		// with both fields null hashes to 0.
		result = 31 * result + (newsTitle == null ? 0 : newsTitle.hashCode());
		return result;
	}
}
