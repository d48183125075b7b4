/*
 * Pairs a title with an array of content lines, through either constructor.
 */
package com.elraro.news.entity;

public class RuleItem {
	public String title;
	public String[] content;

	public RuleItem() {
	}

	public RuleItem(String title, String[] content) {
		this.title = title;
		this.content = content;
	}
}
