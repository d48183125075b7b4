package com.elraro.news.entity;

/**
 * An edited entry with a title and a keyword (recommended subscriptions, coin rules).
 */
public class MicroChannel {
    private String title, keyword;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getKeyword() { return keyword; }
    public void setKeyword(String keyword) { this.keyword = keyword; }
}
