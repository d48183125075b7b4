/*
 * Holds a list of string items bound to the JSON key "items".
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RecommendSubscription implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<String> items;

    /**
     * The accessors are named getItem and setItem, but the annotation binds the key "items".
     */
    @JSONField(name = "items")

    public List<String> getItem() {
        return items;
    }

    @JSONField(name = "items")
    public void setItem(List<String> item) {
        items = item;
    }
}
