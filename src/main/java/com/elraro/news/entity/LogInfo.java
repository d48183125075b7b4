/*
 * Carries one visit record as plain public fields that a JSON serializer writes under their own
 * names. The setters only assign, and nothing here checks or fills a value, so any field left
 * unset stays null.
 */
package com.elraro.news.entity;

/**
 * One page visit for the usage log upload; the public fields are the JSON names.
 */
public class LogInfo {
    public String deviceid, appname, ua, tel, model, operator, net, pos, channel, area, refurl, title, url, context;
    /**
     * Boxed Long, so a start or end time can be absent as null rather than 0; no unit is enforced
     * here.
     */
    public Long starttime, endtime;

    public void setDeviceid(String deviceid) { this.deviceid = deviceid; }
    public void setAppname(String appname) { this.appname = appname; }
    public void setUa(String ua) { this.ua = ua; }
    public void setTel(String tel) { this.tel = tel; }
    public void setModel(String model) { this.model = model; }
    public void setOperator(String operator) { this.operator = operator; }
    public void setNet(String net) { this.net = net; }
    public void setPos(String pos) { this.pos = pos; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setArea(String area) { this.area = area; }
    public void setRefurl(String refurl) { this.refurl = refurl; }
    public void setTitle(String title) { this.title = title; }
    public void setUrl(String url) { this.url = url; }
    public void setContext(String context) { this.context = context; }
    public void setStarttime(Long starttime) { this.starttime = starttime; }
    public void setEndtime(Long endtime) { this.endtime = endtime; }
}
