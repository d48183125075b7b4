package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * UserMore as sent to the profile edit service; the trade goes out under "industry", the key it
 * is read from.
 */
public class ZUserMore extends UserMore {

    public void setIndustry(String industry) { setTrade(industry); }

    @JSONField(name = "industry")
    @Override
    public String getTrade() { return super.getTrade(); }
}
