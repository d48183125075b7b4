/*
 * Holds one push notification parsed from JSON, using mostly short keys such as "K", "C", "T" and
 * "U". Two pairs of fields share a key: "C" binds both C and content, and "T" binds both T and
 * topic. channel has no annotation, so its key follows its bean name.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 通知
 */
public class PushMessageInfo implements Serializable {

    private static final long serialVersionUID = -8120087797642994692L;
    /**
     * url is reached only through the key "U"; the others listed here use their own names or the
     * shared single-letter keys.
     */
    private String index, detailPath, type, content, topic, url, channel, newsId, K, C, T;

    @JSONField(name = "K")
    public String getK() {
        return K;
    }

    @JSONField(name = "K")
    public void setK(String k) {
        K = k;
    }

    @JSONField(name = "C")
    public String getC() {
        return C;
    }

    @JSONField(name = "C")
    public void setC(String c) {
        C = c;
    }

    @JSONField(name = "T")
    public String getT() {
        return T;
    }

    @JSONField(name = "T")
    public void setT(String t) {
        T = t;
    }

    @JSONField(name = "newsId")
    public String getNewsId() {
        return newsId;
    }

    @JSONField(name = "newsId")
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    @JSONField(name = "index")
    public String getIndex() {
        return index;
    }

    @JSONField(name = "index")
    public void setIndex(String index) {
        this.index = index;
    }

    @JSONField(name = "detailPath")
    public String getDetailPath() {
        return detailPath;
    }

    @JSONField(name = "detailPath")
    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    @JSONField(name = "type")
    public String getType() {
        return type;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Bound to the same key "T" as getT and setT, so the topic and T fields both tie to that one
     * key.
     */
    @JSONField(name = "T")
    public String getTopic() {
        return topic;
    }

    @JSONField(name = "T")
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @JSONField(name = "U")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "U")
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * No annotation, unlike the other accessors here, so its JSON key is the bean name.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Bound to key "C", the same key used by getC and setC.
     */
    @JSONField(name = "C")
    public String getContent() {
        return content;
    }

    @JSONField(name = "C")
    public void setContent(String content) {
        this.content = content;
    }

}
