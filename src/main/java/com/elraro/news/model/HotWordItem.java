/*
 * Holds one hot word with its id, name, note, add date and load type, and defines identity by name
 * alone. Because equals and hashCode agree, two items with the same name but different ids count
 * as one in hash-based collections.
 */
package com.elraro.news.model;

/**
 * 热词对象
 * 
 */
public class HotWordItem {

	private int hotWordId;//热词ID
	private String hotWordName;//热词名称
	private String hotWordNote;//热词备注
	private String hotWordAddDate;//热词添加日期
	private int hotWordLoadType  = 0;//热词类型 0: 默认

	public HotWordItem() {
		super();
	}

	/**
	 * The full constructor sets every field; the no-arg one leaves the strings null and the load
	 * type at 0.
	 */
	public HotWordItem(int hotWordId, String hotWordName, String hotWordNote, String hotWordAddDate,
			int hotWordLoadType) {
		super();
		this.hotWordId = hotWordId;
		this.hotWordName = hotWordName;
		this.hotWordNote = hotWordNote;
		this.hotWordAddDate = hotWordAddDate;
		this.hotWordLoadType = hotWordLoadType;
	}

	public int getHotWordLoadType() {
		return hotWordLoadType;
	}

	public void setHotWordLoadType(int hotWordLoadType) {
		this.hotWordLoadType = hotWordLoadType;
	}

	public int getHotWordId() {
		return hotWordId;
	}

	public void setHotWordId(int hotWordId) {
		this.hotWordId = hotWordId;
	}

	public String getHotWordName() {
		return hotWordName;
	}

	public void setHotWordName(String hotWordName) {
		this.hotWordName = hotWordName;
	}

	public String getHotWordNote() {
		return hotWordNote;
	}

	public void setHotWordNote(String hotWordNote) {
		this.hotWordNote = hotWordNote;
	}

	public String getHotWordAddDate() {
		return hotWordAddDate;
	}

	public void setHotWordAddDate(String hotWordAddDate) {
		this.hotWordAddDate = hotWordAddDate;
	}

	@Override
	public String toString() {
		// The text leaves out hotWordLoadType.
		return "HotWord [hotWordId=" + hotWordId + ", hotWordName=" + hotWordName + ", hotWordNote=" + hotWordNote
				+ ", hotWordAddDate=" + hotWordAddDate + "]";
	}

	@Override
	public boolean equals(Object o) {
		// Equality compares only hotWordName; id, note, date and load type are ignored.
		boolean b = false;
		if (o != null && o instanceof HotWordItem) {
			HotWordItem w = (HotWordItem) o;
			String name = w.getHotWordName();
			if (name.equals(this.hotWordName)) {
				b = true;
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		// Hashes only the name to stay consistent with equals; a null name hashes to 0.
		return hotWordName == null ? 0 : hotWordName.hashCode();
	}
}
