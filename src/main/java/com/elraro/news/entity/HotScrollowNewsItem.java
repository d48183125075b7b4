/*
 * Wraps one HotScrollowNews for fastjson. The JSON key items binds a single object, not an array,
 * to item.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HotScrollowNewsItem implements Serializable {

	private HotScrollowNews item;
	private static final long serialVersionUID = 7208968248488970097L;

	@JSONField(name="items")
	public HotScrollowNews getItem() {
		return item;
	}

	@JSONField(name="items")
	public void setItem(HotScrollowNews item) {
		this.item = item;
	}


}
