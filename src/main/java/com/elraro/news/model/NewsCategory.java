/*
 * Serializable record of a news category: id, name, note, add date and a customization flag held
 * as an int. Defaults fill id 0, a sample note and the current time as the add date, so an object
 * from the no-arg constructor needs only a name set.
 */
package com.elraro.news.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 新闻类别对象
 * 
 */
public class NewsCategory implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 新闻类别ID
	 */
	private int newsCategoryId = 0;
	private String newsCategoryName;//新闻类别名称
	private String newsCategoryNote = "示例资讯";//新闻类别备注
	/**
	 * Epoch milliseconds as decimal text, captured when the object is created; the full
	 * constructor replaces it with whatever string is passed.
	 */
	private String newsCategoryAddDate = new Date().getTime() + "";//新闻类别添加日期
	private int isCustomed;//是否为用户定制

	public NewsCategory() {
		super();
	}

	public NewsCategory(int newsCategoryId, String newsCategoryName, String newsCategoryNote, String newsCategoryAddDate, int isCustomed) {
		super();
		this.newsCategoryId = newsCategoryId;
		this.newsCategoryName = newsCategoryName;
		this.newsCategoryNote = newsCategoryNote;
		this.newsCategoryAddDate = newsCategoryAddDate;
		this.isCustomed = isCustomed;
	}

	public int getIsCustomed() {
		return isCustomed;
	}

	public void setIsCustomed(int isCustomed) {
		this.isCustomed = isCustomed;
	}

	public int getNewsCategoryId() {
		return newsCategoryId;
	}

	public void setNewsCategoryId(int newsCategoryId) {
		this.newsCategoryId = newsCategoryId;
	}

	public String getNewsCategoryName() {
		return newsCategoryName;
	}

	public void setNewsCategoryName(String newsCategoryName) {
		this.newsCategoryName = newsCategoryName;
	}

	public String getNewsCategoryNote() {
		return newsCategoryNote;
	}

	public void setNewsCategoryNote(String newsCategoryNote) {
		this.newsCategoryNote = newsCategoryNote;
	}

	public String getNewsCategoryAddDate() {
		return newsCategoryAddDate;
	}

	public void setNewsCategoryAddDate(String newsCategoryAddDate) {
		this.newsCategoryAddDate = newsCategoryAddDate;
	}

	@Override
	public String toString() {
		// Fields are joined with " :: "; isCustomed is left out.
		return new StringBuilder().append(newsCategoryId).append(" :: ").append(newsCategoryName).append(" :: ").append(newsCategoryNote).append(" :: ").append(newsCategoryAddDate).toString();
	}
}
