/*
 * Collects the fields of one ad-log entry. Every field is public and has a setter. There are no
 * getters, so readers use the fields directly.
 */
package com.elraro.news.entity;

/**
 * One ad display or click for the ad log upload; the public fields are the JSON names.
 */
public class AdvertLogInfo {
    /**
     * Strings that are never set stay null, and the short names are kept exactly as they stand.
     */
    public String id, guid, title, linkUrl, url, lat, lng, loc, net, call, sid, sex, job, kws, q, tit, chn, city, ip,
            ua, ref, bra, ope, pf, itst;
    /**
     * Both ints read 0 when their setter is never called.
     */
    public int it, age;

    /**
     * Each setter only assigns; no value is checked, trimmed or converted.
     */
    public void setId(String id) { this.id = id; }
    public void setGuid(String guid) { this.guid = guid; }
    public void setTitle(String title) { this.title = title; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public void setUrl(String url) { this.url = url; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLng(String lng) { this.lng = lng; }
    public void setLoc(String loc) { this.loc = loc; }
    public void setNet(String net) { this.net = net; }
    public void setCall(String call) { this.call = call; }
    public void setSid(String sid) { this.sid = sid; }
    public void setSex(String sex) { this.sex = sex; }
    public void setJob(String job) { this.job = job; }
    public void setKws(String kws) { this.kws = kws; }
    public void setQ(String q) { this.q = q; }
    public void setTit(String tit) { this.tit = tit; }
    public void setChn(String chn) { this.chn = chn; }
    public void setCity(String city) { this.city = city; }
    public void setIp(String ip) { this.ip = ip; }
    public void setUa(String ua) { this.ua = ua; }
    public void setRef(String ref) { this.ref = ref; }
    public void setBra(String bra) { this.bra = bra; }
    public void setOpe(String ope) { this.ope = ope; }
    public void setPf(String pf) { this.pf = pf; }
    public void setItst(String itst) { this.itst = itst; }
    public void setIt(int it) { this.it = it; }
    public void setAge(int age) { this.age = age; }
}
