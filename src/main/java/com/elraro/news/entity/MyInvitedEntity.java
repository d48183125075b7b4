package com.elraro.news.entity;

/**
 * The friends the user invited; ItemsBean is one friend's phone and the coins earned.
 */
public class MyInvitedEntity {

    public static class ItemsBean {
        private String nextTel, coin;

        public String getNextTel() { return nextTel; }
        public void setNextTel(String nextTel) { this.nextTel = nextTel; }
        public String getCoin() { return coin; }
        public void setCoin(String coin) { this.coin = coin; }
    }
}
