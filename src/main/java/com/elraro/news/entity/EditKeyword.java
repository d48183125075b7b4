package com.elraro.news.entity;

/**
 * A keyword the editors configured (channel names and similar).
 */
public class EditKeyword {
    private String title;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
