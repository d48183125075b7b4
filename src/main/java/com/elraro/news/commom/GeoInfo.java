/*
 * Holds the device's last known location strings and IP in a lazily created singleton. It reads
 * and writes shared preferences through SharedPreferencesUtils, using the application instance.
 * setGiBeforeLoc fills the fields from the saved location keys. getCity falls back through saved
 * keys and a default, and setCity records both the old and the new city in preferences.
 */
package com.elraro.news.commom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.SharedPreferencesUtils;

public class GeoInfo {
    public static GeoInfo mGeoInfo;
    private String        lgd;
    private String        ltd;
    private String        addr;
    private String        city;
    private String        ip;


    /***
     * 获得GeoInfo
     */
    public static GeoInfo getInstance() {
        if (mGeoInfo == null) {
            mGeoInfo = new GeoInfo();
        }
        return mGeoInfo;
    }



    /**
     * 用保存的定位信息填充经纬度、地址、城市和IP
     */
    public void setGiBeforeLoc() {
        // All four values come from preferences saved earlier, while the IP is read live from
        // NetworkUtil.
        String ltd = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "location_latitude");
        String lgd = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "location_longitude");
        String addr = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "location_address");
        String city = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "location_city");
        setLgd(lgd);
        setLtd(ltd);
        setAddr(addr);
        // Through setCity, an empty saved city leaves the current one unchanged, and a non-empty
        // one also rewrites "previous_city" and "current_city".
        setCity(city);
        String ip = NetworkUtil.getIPAddress();
        setIp(ip);
    }

    public String getLgd() {
        return lgd;
    }

    public void setLgd(String lgd) {
        this.lgd = lgd;
    }

    public String getLtd() {
        return ltd;
    }

    public void setLtd(String ltd) {
        this.ltd = ltd;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 获得当前城市的名字，如北京
     *
     * @param isConDefault 是否需要默认城市，当拿到的城市为空的时候，默认填充为北京
     */
    public String getCity(boolean isConDefault) {
        // Preferences are consulted only while the field is empty; once a city is set, it is
        // returned without rereading.
        if (TextUtils.isEmpty(city)) {
            // 先拿定位的城市
            city = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "location_city");
            if(TextUtils.isEmpty(city)){
                // 再拿保存的当前城市
                city = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "current_city");
            }
            
            if (TextUtils.isEmpty(city) && isConDefault) {
                city = "北京";
            }
        }
        // A trailing 市 is stripped and the shortened name is stored back, so "上海市" becomes "上海".
        if(city.endsWith("市")){
            city = city.substring(0, city.length() - 1);
        }
        return city;
    }

    /**
     * 设置当前的城市，保留上次的城市
     * @param city
     */
    public void setCity(@NonNull String city) {
        if(!TextUtils.isEmpty(city)){
            // The old field value is saved before it is overwritten, and it is null if no city was
            // set yet.
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "previous_city", this.city);
            this.city = city;
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "current_city", this.city);
        }
    }

}
