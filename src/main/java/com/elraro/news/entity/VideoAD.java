/*
 * Holds the three strings an ad next to a video needs. It is Serializable because ListItemInfo
 * keeps it in a non-transient field.
 */
package com.elraro.news.entity;

import java.io.Serializable;

/**
 * The ad shown with a video: title, image and link.
 */
public class VideoAD implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title, imageUrl, linkUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
