/*
 * Holds one ad record from a JSON payload. Each field is bound to the JSON key of the same name
 * through matching @JSONField annotations on its getter and setter. An instance is filled either
 * by the JSON parser through the no-argument constructor and setters, or all at once through the
 * fourteen-argument constructor. Serializable with a fixed id, so a serialized copy can be read
 * back as long as the field layout stays compatible.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 网易广告实体对象
 */

public class NetEaseADModel implements Serializable {
	/**
	 * Fixed by hand so Java serialization does not derive a new id when members change; it does
	 * not make incompatible field changes readable.
	 */
	private static final long serialVersionUID = 260419995L;
	/**
	 * clickUrl : 广告的url
	 */
	private String clk;
	/**
	 * Plain ad text, bound to key "text"; like every String field here it stays null when the JSON
	 * omits its key.
	 */
	private String text;
	private String ydBid;
	/**
	 * The tracker fields come in two shapes: clktrackers and imptracker hold arrays, while
	 * clktracker is a single string, so the JSON must supply a list or a scalar to match each one.
	 */
	private String[] clktrackers;

	/**
	 * category : 广告的adCate
	 */
	private String adCat;
	private String[] imptracker;
	/**
	 * Stored as a long rather than a String, so the JSON value for "creativeid" must be numeric;
	 * when the key is missing it stays 0.
	 */
	private long creativeid;
	private String clktracker;

	/**
	 * title : 广告标题字段"title"
	 */
	private String title;
	private String mainimage;
	private String appName;
	private String styleName;
	private String showConfirmDialog;
	/**
	 * The only int field; it stays 0 when "ydAdType" is absent, so 0 cannot be told apart from a
	 * missing value.
	 */
	private int ydAdType;

	/**
	 * Getter and setter name the same key; renaming only one side would make reading and writing
	 * use different JSON keys.
	 */
	@JSONField(name = "clk")
	public String getClk() {
		return this.clk;
	}
	@JSONField(name = "clk")
	public void setClk(String clk) {
		this.clk = clk;
	}

	@JSONField(name = "text")
	public String getText() {
		return this.text;
	}
	@JSONField(name = "text")
	public void setText(String text) {
		this.text = text;
	}

	@JSONField(name = "ydBid")
	public String getYdBid() {
		return this.ydBid;
	}
	@JSONField(name = "ydBid")
	public void setYdBid(String ydBid) {
		this.ydBid = ydBid;
	}

	@JSONField(name = "clktrackers")
	public String[] getClktrackers() {
		return this.clktrackers;
	}
	@JSONField(name = "clktrackers")
	public void setClktrackers(String[] clktrackers) {
		this.clktrackers = clktrackers;
	}

	@JSONField(name = "adCat")
	public String getAdCat() {
		return this.adCat;
	}
	/**
	 * The parameter is named adCate, but it is stored in adCat and bound to the key "adCat".
	 */
	@JSONField(name = "adCat")
	public void setAdCat(String adCate) {
		this.adCat = adCate;
	}

	@JSONField(name = "imptracker")
	public String[] getImptracker() {
		return this.imptracker;
	}
	@JSONField(name = "imptracker")
	public void setImptracker(String[] imptracker) {
		this.imptracker = imptracker;
	}

	@JSONField(name = "creativeid")
	public long getCreativeid() {
		return this.creativeid;
	}
	@JSONField(name = "creativeid")
	public void setCreativeid(long creativeid) {
		this.creativeid = creativeid;
	}

	@JSONField(name = "clktracker")
	public String getClktracker() {
		return this.clktracker;
	}
	@JSONField(name = "clktracker")
	public void setClktracker(String clktracker) {
		this.clktracker = clktracker;
	}

	@JSONField(name = "title")
	public String getTitle() {
		return this.title;
	}
	@JSONField(name = "title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JSONField(name = "mainimage")
	public String getMainimage() {
		return this.mainimage;
	}
	@JSONField(name = "mainimage")
	public void setMainimage(String mainimage) {
		this.mainimage = mainimage;
	}

	@JSONField(name = "appName")
	public String getAppName() {
		return this.appName;
	}
	@JSONField(name = "appName")
	public void setAppName(String appName) {
		this.appName = appName;
	}

	@JSONField(name = "styleName")
	public String getStyleName() {
		return this.styleName;
	}
	@JSONField(name = "styleName")
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	@JSONField(name = "showConfirmDialog")
	public String getShowConfirmDialog() {
		return this.showConfirmDialog;
	}
	@JSONField(name = "showConfirmDialog")
	public void setShowConfirmDialog(String showConfirmDialog) {
		this.showConfirmDialog = showConfirmDialog;
	}

	@JSONField(name = "ydAdType")
	public int getYdAdType() {
		return this.ydAdType;
	}
	@JSONField(name = "ydAdType")
	public void setYdAdType(int ydAdType) {
		this.ydAdType = ydAdType;
	}

	/**
	 * Lets the JSON parser create an empty instance and then fill it through the setters.
	 */
	public NetEaseADModel() {

	}
	/**
	 * Arguments follow the field declaration order. adCate goes into adCat, and both arrays are
	 * stored as the given references, so later changes to those arrays show through this object.
	 */
	public NetEaseADModel(String clk, String text, String ydBid, String[] clktrackers, String adCate, String[] imptracker, long creativeid, String clktracker, String title, String mainimage, String appName, String styleName, String showConfirmDialog, int ydAdType) {
		this.clk = clk;
		this.text = text;
		this.ydBid = ydBid;
		this.clktrackers = clktrackers;
		this.adCat = adCate;
		this.imptracker = imptracker;
		this.creativeid = creativeid;
		this.clktracker = clktracker;
		this.title = title;
		this.mainimage = mainimage;
		this.appName = appName;
		this.styleName = styleName;
		this.showConfirmDialog = showConfirmDialog;
		this.ydAdType = ydAdType;
	}

	@Override
	public String toString() {
		// Writes all fourteen instance fields in declaration order; null fields appear as the text
		// null and the numbers as decimals.
		return "ExampleBean [clk = " + clk + ", text = " + text + ", ydBid = " + ydBid + ", clktrackers = " + clktrackers + ", adCat = " + adCat + ", imptracker = " + imptracker + ", creativeid = " + creativeid + ", clktracker = " + clktracker + ", title = " + title + ", mainimage = " + mainimage + ", appName = " + appName + ", styleName = " + styleName + ", showConfirmDialog = " + showConfirmDialog + ", ydAdType = " + ydAdType + "]";
	}


}
