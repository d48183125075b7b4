/*
 * Only the nested product type has members; the outer class holds no fields.
 */
package com.elraro.news.entity;

/**
 * The coin mall; ItemsBean is one product, priced in coins (needIntegal).
 */
public class CoinMall {

    public static class ItemsBean {
        private String id, name, imgId;
        /**
         * The spelling needIntegal is kept as it stands; ExChangeList.ItemsBean uses the same
         * name.
         */
        private int needIntegal;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImgId() { return imgId; }
        public void setImgId(String imgId) { this.imgId = imgId; }
        public int getNeedIntegal() { return needIntegal; }
        public void setNeedIntegal(int needIntegal) { this.needIntegal = needIntegal; }
    }
}
