package com.elraro.news.entity;

/**
 * The splash event: its image, the page it links to and when it runs ("yyyy-MM-dd HH:mm").
 */
public class HotEventInfo {
    private String imgUrl, detailUrl, startTime, endTime;

    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getDetailUrl() { return detailUrl; }
    public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
