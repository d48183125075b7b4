/*
 * Plain holder for a hot word: id, name, note, add date and a load-type marker. Equality and
 * hashing use only the name. Two HotWords with different ids but the same name are therefore equal
 * and collapse to one entry as HashSet members or HashMap keys. toString leaves out the load type.
 */
package com.elraro.news.model;

public class HotWord {

	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int hotWordLoadType = 0;	//当前HotWord类型
	private int hotWordId;	//ID
	private String hotWordName;	//热词名称
	private String hotWordNote;	//热词备注
	private String hotWordAddDate;	//热词增加时间
	
	public HotWord(){
	}
	
	/**
	 * The load type is the last parameter, after the date, unlike the field order above.
	 */
	public HotWord(int hotWordId,String hotWordName,String hotWordNote,String hotWordAddDate,int hotWordLoadType){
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
	public String toString(){
		return "HotWord ["
				+ "hotWordId="
				+ hotWordId
				+ ", hotWordName="
				+ hotWordName
				+ ", hotWordNote="
				+ hotWordNote
				+ ", hotWordAddDate="
				+ hotWordAddDate
				+ "]";
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof HotWord){
			HotWord target = (HotWord)obj;
			// Compares names only. Two null names count as equal, while a null name never equals a
			// non-null one.
			return target.getHotWordName() == null ? this.hotWordName == null : target.getHotWordName().equals(this.hotWordName);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Kept consistent with equals: equal names give equal hashes, and a null name hashes to 0.
		return hotWordName == null ? 0 : hotWordName.hashCode();
	}
}
