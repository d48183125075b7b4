/*
 * Wraps one LocalCityAD for fastjson; the JSON key items fills the item field through the
 * annotated getter and setter.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 本地城市广告
 *
 */
public class LocalCityADItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private LocalCityAD item;


	@JSONField(name="items")
    public LocalCityAD getItem() {
        return item;
	}


	@JSONField(name="items")
    public void setItem(LocalCityAD item) {
        this.item = item;
	}

}
