/*
 * Holds five text fields, each with a plain getter and setter; none is checked.
 */
package com.elraro.news.entity;

/**
 * The ad shown above search results.
 */
public class HeadAD {
    /**
     * dateShow is kept as text with no parsing, and brand sits beside the title for display.
     */
    private String title, imgUrl, linkUrl, brand, dateShow;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }
    public String getDateShow() { return dateShow; }
    public void setDateShow(String dateShow) { this.dateShow = dateShow; }
}
