/*
 * A plain holder for the balance and its entries. items stays null until set, so callers must
 * check it before iterating.
 */
package com.elraro.news.entity;

import java.util.List;

/**
 * The user's coin balance and the list of coin gains.
 */
public class CoinDetail {
    private int coin;
    private List<ItemsBean> items;

    public int getCoin() { return coin; }
    public void setCoin(int coin) { this.coin = coin; }
    public List<ItemsBean> getItems() { return items; }
    public void setItems(List<ItemsBean> items) { this.items = items; }

    public static class ItemsBean {
        private String title, type;
        /**
         * The coins this single entry added; the outer coin is a separate balance and is not
         * summed from these entries here.
         */
        private int coin;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public int getCoin() { return coin; }
        public void setCoin(int coin) { this.coin = coin; }
    }
}
