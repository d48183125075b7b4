/*
 * Holds a user's extended profile as strings: job, star sign, education, height, weight, hometown,
 * province and city, plus tastes in music, books, shows, brands, sports and other hobbies.
 * fastjson maps each field to the key named on its accessors, which equals the field name for
 * every field except trade. The class is Serializable, so a whole profile can be stored or passed
 * along.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserMore implements Serializable {
    /**
     * Profiles serialized under another value fail to load, so change it only when stored copies
     * may be discarded.
     */
    private static final long serialVersionUID = 382531280L;

    // 职业
    private String occupational;
    // 星座
    private String horoscope;
    // 介意
    private String affection;
    // 爱好偏向
    private String enjoy;
    // 城市 beijing
    private String city;
    // 省 beijing
    private String prov;
    // 教育程度
    private String education;
    // 身高
    private String stature;
    // 版本号
    private String id;
    // 电视节目
    private String movie;
    //音乐
    private String music;
    //书籍
    private String book;
    //家乡
    private String homeplace;
    //品牌
    private String brand;
    //体育
    private String sports;
    //体重
    private String weight;
    //其他爱好
    private String otherHobby;
    //行业(待定)
    private String trade;

    /**
     * Only this setter carries a key, and it is industry rather than trade, so an incoming
     * industry value fills this field. The getter has no annotation, so on output fastjson uses
     * the name derived from the getter.
     */
    @JSONField(name = "industry")
    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getTrade() {
        return trade;
    }

    /**
     * From here on, the getter and setter of each pair name the same key, so a value read from
     * JSON goes back out under that key.
     */
    @JSONField(name = "sports")
    public String getSports() {
        return sports;
    }

    @JSONField(name = "sports")
    public void setSports(String sports) {
        this.sports = sports;
    }

    @JSONField(name = "weight")
    public String getWeight() {
        return weight;
    }

    @JSONField(name = "weight")
    public void setWeight(String weight) {
        this.weight = weight;
    }

    @JSONField(name = "otherHobby")
    public String getOtherHobby() {
        return otherHobby;
    }

    @JSONField(name = "otherHobby")
    public void setOtherHobby(String otherHobby) {
        this.otherHobby = otherHobby;
    }

    @JSONField(name = "horoscope")
    public String getHoroscope() {
        return horoscope;
    }

    @JSONField(name = "horoscope")
    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    @JSONField(name = "occupational")
    public String getOccupational() {
        return occupational;
    }

    @JSONField(name = "occupational")
    public void setOccupational(String occupational) {
        this.occupational = occupational;
    }

    /**
     * Kept as a String, so whatever form the incoming id takes is stored unchanged.
     */
    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "enjoy")
    public String getEnjoy() {
        return enjoy;
    }

    @JSONField(name = "enjoy")
    public void setEnjoy(String enjoy) {
        this.enjoy = enjoy;
    }

    /**
     * Height and weight are strings, so no unit or numeric range is checked here.
     */
    @JSONField(name = "stature")
    public String getStature() {
        return stature;
    }

    @JSONField(name = "stature")
    public void setStature(String stature) {
        this.stature = stature;
    }

    @JSONField(name = "education")
    public String getEducation() {
        return education;
    }

    @JSONField(name = "education")
    public void setEducation(String education) {
        this.education = education;
    }

    @JSONField(name = "book")
    public String getBook() {
        return book;
    }

    @JSONField(name = "book")
    public void setBook(String book) {
        this.book = book;
    }

    @JSONField(name = "homeplace")
    public String getHomeplace() {
        return homeplace;
    }

    @JSONField(name = "homeplace")
    public void setHomeplace(String homeplace) {
        this.homeplace = homeplace;
    }

    @JSONField(name = "music")
    public String getMusic() {
        return music;
    }

    @JSONField(name = "music")
    public void setMusic(String music) {
        this.music = music;
    }

    @JSONField(name = "movie")
    public String getMovie() {
        return movie;
    }

    @JSONField(name = "movie")
    public void setMovie(String movie) {
        this.movie = movie;
    }

    @JSONField(name = "affection")
    public String getAffection() {
        return affection;
    }

    @JSONField(name = "affection")
    public void setAffection(String affection) {
        this.affection = affection;
    }

    @JSONField(name = "brand")
    public String getBrand() {
        return brand;
    }

    @JSONField(name = "brand")
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Province and city are separate strings; nothing here checks that the city lies in the
     * province.
     */
    @JSONField(name = "prov")
    public String getProv() {
        return prov;
    }

    @JSONField(name = "prov")
    public void setProv(String prov) {
        this.prov = prov;
    }

    @JSONField(name = "city")
    public String getCity() {
        return city;
    }

    @JSONField(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Lists the fields in the same order as the accessors above, from sports to city. Unset fields
     * show as null.
     */
    @Override
    public String toString() {
        return "UserMore [sports=" + sports + ", weight=" + weight + ", otherHobby="
                + otherHobby + ", horoscope=" + horoscope + ", occupational=" + occupational
                + ", id=" + id + ", enjoy=" + enjoy + ", stature=" + stature + ", education="
                + education + ", book=" + book + ", homeplace=" + homeplace + ", music=" + music
                + ", movie=" + movie + ", affection=" + affection + ", brand=" + brand + ", prov="
                + prov + ", city=" + city + "]";
    }
}
