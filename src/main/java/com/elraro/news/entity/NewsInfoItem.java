/*
 * Wraps a single NewsInfo, bound to the JSON key "items", for payloads where an entry arrives
 * under that key.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NewsInfoItem implements Serializable {
	private static final long serialVersionUID = 7208968248488970097L;
	private NewsInfo item;


	/**
	 * The accessor is named getItem, but the bound key is "items".
	 */
	@JSONField(name = "items")
	public NewsInfo getItem() {
		return this.item;
	}
	@JSONField(name = "items")
	public void setItem(NewsInfo item) {
		this.item = item;
	}


}
