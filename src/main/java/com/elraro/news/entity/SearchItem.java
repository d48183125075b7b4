/*
 * Stores one search entry with its key, URL, id and type.
 */
package com.elraro.news.entity;

public class SearchItem {
	public String searchKey;
	public String searchUrl;
	public int id;
	/**
	 * Set to the creation time in epoch milliseconds, as a decimal string.
	 */
	public String time = "" + System.currentTimeMillis();
	public int searchType = 0;


	@Override
	public String toString() {
		return "searchType = " + searchType + "  " + "searchKey = " + searchKey;
	}

}
