/*
 * Plain holder for one sharing option: an int share type, an int for its image, a display name and
 * a note, set through the constructor or setters with no checks.
 */
package com.elraro.news.model;

/**
 * 分享对象
 * 
 */
public class ShareType {

	private int shareType;// 分享类型
	private int shareTypeImg;// 分享类型图片
	private String shareTypeName;// 分享名称
	private String note;// 备注

	public ShareType() {
		super();
	}

	/**
	 * Arguments map one-to-one to fields in declaration order.
	 */
	public ShareType(int shareType, int shareTypeImg, String shareTypeName, String note) {
		super();
		this.shareType = shareType;
		this.shareTypeImg = shareTypeImg;
		this.shareTypeName = shareTypeName;
		this.note = note;
	}

	public int getShareTypeImg() {
		return shareTypeImg;
	}

	public void setShareTypeImg(int shareTypeImg) {
		this.shareTypeImg = shareTypeImg;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareTypeName() {
		return shareTypeName;
	}

	public void setShareTypeName(String shareTypeName) {
		this.shareTypeName = shareTypeName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
