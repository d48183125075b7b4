/*
 * Holds one local city ad parsed by fastjson, with each annotated accessor pair bound to the JSON
 * key of the same name. It uses the same keys as HotScrollowNews but keeps id as a long and
 * description as a plain Object.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LocalCityAD implements Serializable {

	/**
	 * Fixes the version of the serialized form, so Java deserialization accepts saved instances
	 * only while this value stays the same.
	 */
	private static final long serialVersionUID = 1043460103L;
	private String submitDate;


	/**
	 * Typed Object, so whatever JSON value arrives is kept as fastjson parsed it, for example a
	 * string or a nested JSON object.
	 */
	private Object description;
	private String inputUser;
	private String title;
	/**
	 * Stays 0 when the JSON has no id.
	 */
	private long id;
	private String imageUrl;
	private String brief;
	private String versionTwoTitle;
	private String searchLabel;
	private String linkUrl;
	/**
	 * Stays 0 when the JSON has no orderNo.
	 */
	private int orderNo;
	/**
	 * No-argument constructor; every field starts null or 0 until the setters run.
	 */
	public LocalCityAD() {
		super();
	}

	@JSONField(name="description")
	public Object getDescription() {
		return description;
	}

	@JSONField(name="description")
	public void setDescription(Object description) {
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

	@JSONField(name="submitDate")
	public String getSubmitDate() {
		return submitDate;
	}

	@JSONField(name="submitDate")
	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	@JSONField(name="id")
	public long getId() {
		return id;
	}

	@JSONField(name="id")
	public void setId(long id) {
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
	@JSONField(name="brief")
	public String getBrief() {
		return brief;
	}

	@JSONField(name="brief")
	public void setBrief(String brief) {
		this.brief = brief;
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

	@JSONField(name="orderNo")
	public int getOrderNo() {
		return orderNo;
	}

	@JSONField(name="orderNo")
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}



	@Override
	public String toString() {
		// Prints all eleven data fields, with id and orderNo as numbers; string concatenation
		// prints a null field as null.
		return "LocalCityAD [description=" + description + ", inputUser="
				+ inputUser + ", title=" + title + ", submitDate=" + submitDate
				+ ", id=" + id + ", imageUrl=" + imageUrl + ", brief=" + brief
				+ ", versionTwoTitle=" + versionTwoTitle + ", searchLabel="
				+ searchLabel + ", linkUrl=" + linkUrl + ", orderNo=" + orderNo
				+ "]";
	}



}
