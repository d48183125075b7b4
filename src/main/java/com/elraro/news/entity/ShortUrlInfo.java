/*
 * Carries one short-link record: the short address, the long address it maps to, and a type string
 * holding the overall result. fastjson binds each field under its own underscore name.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShortUrlInfo implements Serializable {
    /**
     * Serialized copies load only while this value is unchanged.
     */
    private static final long serialVersionUID = -5143477760881196990L;
    private String url_short;//短地址
    private String url_long;//长地址
    private String type;//综合结果

    @JSONField(name = "url_short")
    public String getUrl_short() {
        return url_short;
    }

    @JSONField(name = "url_short")
    public void setUrl_short(String url_short) {
        this.url_short = url_short;
    }

    @JSONField(name = "url_long")
    public String getUrl_long() {
        return url_long;
    }

    @JSONField(name = "url_long")
    public void setUrl_long(String url_long) {
        this.url_long = url_long;
    }

    @JSONField(name = "type")
    public String getType() {
        return type;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.type = type;
    }

}
