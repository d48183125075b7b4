/*
 * Builds the JSON body for an ad request from device, network and location data. setReqBody fills
 * the shared instance returned by getInstance with fixed codes, the caller's url, category and
 * query, and values read from GeoInfo, NewsApplication, DeviceInfo and NetworkUtil. setExtraReq
 * then adds coordinates, city, address and network type. Gson serializes each instance field under
 * its own field name, and skips the static mInstance.
 */
package com.elraro.news.bll.protocol;

import android.content.Context;

import com.google.gson.Gson;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;

public class ADUiniCom {

    /**
     * Created lazily by getInstance. setReqBody writes into this one object, so each request
     * overwrites the values left by the previous one.
     */
    public static ADUiniCom mInstance = null;
    private boolean isWifi;
    private String p1;
    private String p2;
    private String pf;
    //用户IP
    private String ip;
    //UA
    private String ua;
    //Referer
    private String ref;
    //落地页
    private String url;
    //运营商
    private String ope;
    //品牌
    private String bra;
    private String tit;
    //关键词
    private String kws;
    //搜索词
    private String q;
    //经度
    private String lng;
    //纬度
    private String lat;
    private String city;
    private String loc;
    //网络类型
    private String net;


    public static ADUiniCom getInstance() {
        if (mInstance == null)
            mInstance = new ADUiniCom();
        return mInstance;
    }

    public void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setUrl(String url) {
        this.url = url;

    }

    public void setOpe(String ope) {
        this.ope = ope;
    }

    public void setBra(String bra) {
        this.bra = bra;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public void setKws(String kws) {
        this.kws = kws;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }


    /**
     * Writes into the singleton rather than into this, so the result is the same whichever
     * instance it is called on. p2 becomes "01" when isNewsList is true and "02" otherwise. If
     * gathering a value or serializing throws, the exception is printed and an empty string is
     * returned instead of JSON.
     */
    public String setReqBody(Context mContext, boolean isNewsList, String url, String category, String q) {
        try {
            ADUiniCom ad = ADUiniCom.getInstance();
            ad.setWifi(NetworkUtil.isWifi(mContext));
            ad.setP1("A0");
            ad.setP2(isNewsList ? "01" : "02");
            ad.setPf("2");
            ad.setIp(GeoInfo.getInstance().getIp());
            ad.setUa(NewsApplication.ua);
            // ref is set to a single space rather than left null. Gson omits null fields by
            // default, so this keeps the ref key in the body.
            ad.setRef(" ");
            ad.setUrl(url);
            ad.setOpe(DeviceInfo.getOperatorName(mContext));
            ad.setBra(DeviceInfo.getDeviceBrand());
            ad.setTit(NewsApplication.dyString);
            ad.setKws(category);
            ad.setQ(q);
            setExtraReq(ad);
            return new Gson().toJson(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * city is read with getCity(false). The network type is computed from the application object
     * in NewsApplication.sInstance, not from the caller's context.
     */
    private void setExtraReq(ADUiniCom ad) {
        ad.setLng(GeoInfo.getInstance().getLgd());
        ad.setLat(GeoInfo.getInstance().getLtd());
        ad.setCity(GeoInfo.getInstance().getCity(false));
        ad.setLoc(GeoInfo.getInstance().getAddr());
        ad.setNet(NetworkUtil.getNetType(NewsApplication.sInstance));

    }

}
