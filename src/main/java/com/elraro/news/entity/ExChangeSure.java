package com.elraro.news.entity;

/**
 * What an exchange is about to use: the delivery address and the product.
 */
public class ExChangeSure {
    private Address addr;
    private CoinMall.ItemsBean goods;

    public Address getAddr() { return addr; }
    public void setAddr(Address addr) { this.addr = addr; }
    public CoinMall.ItemsBean getGoods() { return goods; }
    public void setGoods(CoinMall.ItemsBean goods) { this.goods = goods; }
}
