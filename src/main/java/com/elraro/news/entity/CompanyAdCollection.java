/*
 * Maps a fastjson response whose items key holds an array of ads. Each array element becomes an Ad
 * whose fields are bound, through annotated accessors, to the JSON keys of the same names.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CompanyAdCollection {
    /**
     * Null when the response has no items key; an empty array gives an empty list.
     */
    private List<Ad> items;

    /**
     * The getter and the setter carry the same annotation, so reading and writing use the same
     * key.
     */
    @JSONField(name = "items")
    public List<Ad> getItems() {
        return items;
    }

    @JSONField(name = "items")
    public void setItems(List<Ad> items) {
        this.items = items;
    }

    /**
     * Ad is an inner, non-static class, so creating one outside fastjson needs an enclosing
     * CompanyAdCollection, as in collection.new Ad().
     */
    public class Ad {
        private static final long serialVersionUID = 1893776529L;
        private String dateShow;
        /**
         * height and width are plain ints and stay 0 when the JSON leaves them out.
         */
        private int height;
        /**
         * This id is an int, unlike the string id in HotScrollowNews and the long id in
         * LocalCityAD.
         */
        private int id;
        /**
         * Kept as the raw string from the JSON, with no check against any list of image types.
         */
        private String imgType;
        private String imgUrl;
        private String linkUrl;
        private String site;
        private String summary;
        private String tags;
        private String title;
        private int width;

        /**
         * Every accessor pair below follows this pattern: getter and setter share one JSONField
         * name equal to the field name. Renaming a field alone therefore leaves its JSON key
         * unchanged.
         */
        @JSONField(name = "tags")
        public String getTags() {
            return this.tags;
        }

        @JSONField(name = "tags")
        public void setTags(String tags) {
            this.tags = tags;
        }

        @JSONField(name = "height")
        public int getHeight() {
            return this.height;
        }

        @JSONField(name = "height")
        public void setHeight(int height) {
            this.height = height;
        }

        @JSONField(name = "title")
        public String getTitle() {
            return this.title;
        }

        @JSONField(name = "title")
        public void setTitle(String title) {
            this.title = title;
        }

        @JSONField(name = "linkUrl")
        public String getLinkUrl() {
            return this.linkUrl;
        }

        @JSONField(name = "linkUrl")
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        @JSONField(name = "summary")
        public String getSummary() {
            return this.summary;
        }

        @JSONField(name = "summary")
        public void setSummary(String summary) {
            this.summary = summary;
        }

        @JSONField(name = "id")
        public int getId() {
            return this.id;
        }

        @JSONField(name = "id")
        public void setId(int id) {
            this.id = id;
        }

        @JSONField(name = "imgType")
        public String getImgType() {
            return this.imgType;
        }

        @JSONField(name = "imgType")
        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        @JSONField(name = "dateShow")
        public String getDateShow() {
            return this.dateShow;
        }

        @JSONField(name = "dateShow")
        public void setDateShow(String dateShow) {
            this.dateShow = dateShow;
        }

        @JSONField(name = "imgUrl")
        public String getImgUrl() {
            return this.imgUrl;
        }

        @JSONField(name = "imgUrl")
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @JSONField(name = "width")
        public int getWidth() {
            return this.width;
        }

        @JSONField(name = "width")
        public void setWidth(int width) {
            this.width = width;
        }

        @JSONField(name = "site")
        public String getSite() {
            return this.site;
        }

        @JSONField(name = "site")
        public void setSite(String site) {
            this.site = site;
        }
    }
}
