/*
 * Carries one news entry parsed by fastjson, with each annotated accessor pair bound to the JSON
 * key of the same name. toListItemInfo copies part of it into a ListItemInfo so the entry can join
 * the shared news list.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HotScrollowNews implements Serializable {

	private static final long serialVersionUID = 1L;
	private String description;
	private String inputUser;
	private String title;
	private String brief;
	private String submitDate;
	/**
	 * This id is a string, while LocalCityAD keeps its id as a long.
	 */
	private String id;
	private String imageUrl;
	/**
	 * Stays 0 when the JSON has no orderNo.
	 */
	private int orderNo;
	private String versionTwoTitle;
	private String searchLabel;
	private String linkUrl;
	
	
	
	/**
	 * Sets only the title; every other field stays null or 0.
	 */
	public HotScrollowNews(String title) {
		super();
		this.title = title;
	}

	/**
	 * No-argument constructor, which fastjson can use to create instances before it calls the
	 * setters.
	 */
	public HotScrollowNews() {
		super();
	}
	
	@JSONField(name="description")
	public String getDescription() {
		return description;
	}
	@JSONField(name="description")
	public void setDescription(String description) {
		this.description = description;
	}
	@JSONField(name="inputUser")
	public String getInputUser() {
		return inputUser;
	}
	@JSONField(name="inputUser")
	public void setInputUser(String inputUser) {
		this.inputUser = inputUser;
	}
	@JSONField(name="title")
	public String getTitle() {
		return title;
	}
	@JSONField(name="title")
	public void setTitle(String title) {
		this.title = title;
	}
	@JSONField(name="brief")
	public String getBrief() {
		return brief;
	}
	@JSONField(name="brief")
	public void setBrief(String brief) {
		this.brief = brief;
	}
	@JSONField(name="submitDate")
	public String getSubmitDate() {
		return submitDate;
	}
	@JSONField(name="submitDate")
	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
	@JSONField(name="id")
	public String getId() {
		return id;
	}
	@JSONField(name="id")
	public void setId(String id) {
		this.id = id;
	}
	@JSONField(name="imageUrl")
	public String getImageUrl() {
		return imageUrl;
	}
	@JSONField(name="imageUrl")
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	@JSONField(name="orderNo")
	public int getOrderNo() {
		return orderNo;
	}
	@JSONField(name="orderNo")
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	@JSONField(name="versionTwoTitle")
	public String getVersionTwoTitle() {
		return versionTwoTitle;
	}
	@JSONField(name="versionTwoTitle")
	public void setVersionTwoTitle(String versionTwoTitle) {
		this.versionTwoTitle = versionTwoTitle;
	}
	@JSONField(name="searchLabel")
	public String getSearchLabel() {
		return searchLabel;
	}
	@JSONField(name="searchLabel")
	public void setSearchLabel(String searchLabel) {
		this.searchLabel = searchLabel;
	}
	@JSONField(name="linkUrl")
	public String getLinkUrl() {
		return linkUrl;
	}
	@JSONField(name="linkUrl")
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	/**
	 * 转为ListItemInfo 对象
	 */
	public ListItemInfo toListItemInfo(){
	    // Only searchLabel, title, linkUrl and brief are carried over; description, image, dates
	    // and order number are dropped.
	    ListItemInfo itemInfo = new ListItemInfo();
	    itemInfo.id = searchLabel;  //id 即为searchLabel
	    itemInfo.title = this.title;
	    itemInfo.url = this.linkUrl;
	    // Because brief becomes the index, AdvertUnion.getResourceType classifies the item by its
	    // brief: a brief of ads gives ELRARO and an empty brief gives NEWS.
	    itemInfo.index = brief;    // brief 放入 index 字段
	    return itemInfo;
	}
       
}
