/*
 * Holds one city's weather as public strings that are set and read directly; toString joins them
 * into a single line.
 */
package com.elraro.news.entity;

import android.text.TextUtils;

public class WeatherItem {

    public String city; //城市

    public String date; //日期

    public String week; //星期几

    public String weatherPic; //天气图片

    public String weather; //天气

    public String temperature; //气温

    public String realTimeTemp; //实时气温

    public String wind; //风向

    public String pm25; //指数

    public String Dressing; // 穿衣指数

    @Override
    public String toString() {
        // date, pm25 and realTimeTemp are appended only when non-empty; the other fields always
        // appear, as null when unset. With city X, date empty and pm25 50, the text begins " city
        // = X pm25 = 50".
        StringBuffer sb = new StringBuffer();
        sb.append(" city = " + city);
        if (!TextUtils.isEmpty(date))
            sb.append(" date = " + date);
        if (!TextUtils.isEmpty(pm25))
            sb.append(" pm25 = " + pm25);
        if (!TextUtils.isEmpty(realTimeTemp))
            sb.append(" realTimeTemp = " + realTimeTemp);
        sb.append("wind=" + wind);
        sb.append(" week = " + week);
        sb.append(" weatherPic = " + weatherPic);
        sb.append(" weather = " + weather);
        sb.append(" temperature = " + temperature);
        sb.append("dressing = " + Dressing);
        return sb.toString();

    }

}
