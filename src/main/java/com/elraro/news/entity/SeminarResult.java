/*
 * Holds a topic's name, picture and summary as plain strings. fastjson fills them from JSON or
 * writes them out to JSON, and the class is Serializable so a whole instance can be stored or
 * passed along.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 实体类
 */
public class SeminarResult implements Serializable {
    /**
     * Fixed at 1. Java serialization refuses to read data written under a different value.
     */
    private static final long serialVersionUID = 1L;
    private String zhuantititle;//专题名称
    private String zhuantiimg;//专题图片
    private String zhuantisummary;//专题简介

    /**
     * Each getter and setter pair names the same key as its field, so JSON keys map one to one
     * onto the three fields.
     */
    @JSONField(name = "zhuantititle")
    public String getZhuantititle() {
        return zhuantititle;
    }

    @JSONField(name = "zhuantititle")
    public void setZhuantititle(String zhuantititle) {
        this.zhuantititle = zhuantititle;
    }

    @JSONField(name = "zhuantiimg")
    public String getZhuantiimg() {
        return zhuantiimg;
    }

    @JSONField(name = "zhuantiimg")
    public void setZhuantiimg(String zhuantiimg) {
        this.zhuantiimg = zhuantiimg;
    }

    @JSONField(name = "zhuantisummary")
    public String getZhuantisummary() {
        return zhuantisummary;
    }

    @JSONField(name = "zhuantisummary")
    public void setZhuantisummary(String zhuantisummary) {
        this.zhuantisummary = zhuantisummary;
    }
}
