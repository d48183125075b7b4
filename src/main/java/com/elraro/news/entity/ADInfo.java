package com.elraro.news.entity;

/**
 * An ad shown in a news detail page: title, image and link.
 */
public class ADInfo {
    public String imageUrl;
    private String title, linkUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
