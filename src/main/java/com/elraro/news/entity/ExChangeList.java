/*
 * Only the nested ItemsBean has fields, one per product the user exchanged.
 */
package com.elraro.news.entity;

/**
 * The user's exchanges; ItemsBean is one exchanged product. isSend 0 means not yet shipped.
 */
public class ExChangeList {

    public static class ItemsBean {
        private String addTime, imgId, name;
        /**
         * Both are ints, so an unset isSend reads 0 and looks not yet shipped; needIntegal is the
         * coin price, named as in CoinMall.ItemsBean.
         */
        private int isSend, needIntegal;

        public String getAddTime() { return addTime; }
        public void setAddTime(String addTime) { this.addTime = addTime; }
        public String getImgId() { return imgId; }
        public void setImgId(String imgId) { this.imgId = imgId; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getIsSend() { return isSend; }
        public void setIsSend(int isSend) { this.isSend = isSend; }
        public int getNeedIntegal() { return needIntegal; }
        public void setNeedIntegal(int needIntegal) { this.needIntegal = needIntegal; }
    }
}
