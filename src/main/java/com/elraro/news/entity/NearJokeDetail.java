/*
 * Wraps one JokeInfo as JokeDetail does, but binds the JSON key item rather than items, so the two
 * parse different payloads.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 糗事详情
 * 
 *
 */
public class NearJokeDetail implements Serializable {

	private JokeInfo item;
	private static final long serialVersionUID = 7208968248488970097L;

	@JSONField(name="item")
	public JokeInfo getItem() {
	    return item;
	}

	@JSONField(name="item")
	public void setItem(JokeInfo item) {
	    this.item = item;
	}


}
