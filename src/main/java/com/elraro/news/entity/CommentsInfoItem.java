/*
 * Wraps one NewsCommentsInfo for fastjson, binding the JSON key items to the single item field
 * through the annotated getter and setter.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 新闻评论
 *
 */
public class CommentsInfoItem implements Serializable {

	private NewsCommentsInfo item;
	private static final long serialVersionUID = 7208968248488970097L;

	@JSONField(name="items")
	public NewsCommentsInfo getItem() {
		return item;
	}

	@JSONField(name="items")
	public void setItem(NewsCommentsInfo item) {
		this.item = item;
	}
	
}
