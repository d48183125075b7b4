/*
 * Only the nested ItemsBean carries data. It is serializable, so a whole ad can be stored or
 * passed on as one object.
 */
package com.elraro.news.entity;

import java.io.Serializable;

/**
 * The own ad service's answer; ItemsBean is one ad, shown as a list row. index is set locally.
 */
public class CompanyErobooAd {

    public static class ItemsBean implements Serializable {
        /**
         * Fixed at 1 so stored ads stay readable as long as the fields are not changed.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All of these are plain text, kept as received: dateShow is not parsed, and imgType is
         * not checked against any set of values.
         */
        private String id, index, title, summary, site, imgType, imgUrl, linkUrl, dateShow;
        /**
         * Both read 0 when never set, so code that scales an image by width and height must handle
         * a 0 before dividing.
         */
        private int width, height;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getIndex() { return index; }
        public void setIndex(String index) { this.index = index; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSummary() { return summary; }
        public void setSummary(String summary) { this.summary = summary; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public String getImgType() { return imgType; }
        public void setImgType(String imgType) { this.imgType = imgType; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public String getLinkUrl() { return linkUrl; }
        public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
        public String getDateShow() { return dateShow; }
        public void setDateShow(String dateShow) { this.dateShow = dateShow; }
        public int getWidth() { return width; }
        public void setWidth(int width) { this.width = width; }
        public int getHeight() { return height; }
        public void setHeight(int height) { this.height = height; }
    }
}
