/*
 * Wraps one JokeInfo for fastjson; the JSON key items fills the single item field through the
 * annotated accessors.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 笑话详情
 * 
 *
 */
public class JokeDetail implements Serializable {

	private JokeInfo item;
	private static final long serialVersionUID = 7208968248488970097L;

	@JSONField(name="items")
	public JokeInfo getItem() {
	    return item;
	}

	@JSONField(name="items")
	public void setItem(JokeInfo item) {
	    this.item = item;
	}

}
