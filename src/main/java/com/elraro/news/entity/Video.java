/*
 * Holds one video's title, playback and detail paths, cover image path, ad, id and playback
 * figures, with plain getters and setters. Only setId returns the object, so it is the one setter
 * that can be chained.
 */
package com.elraro.news.entity;

/**
 * 保存视频基本信息的类
 */
public class Video {
    private String title;
    private String videoPath;
    private String detailPath;
    /**
     * playPos and currDuration are stored as given, with no check against totalTime or against
     * each other.
     */
    private int playPos;
    private int totalTime;//秒
    private int currDuration = 0;
    private String imagePath;
    private VideoAD videoAD;
    private String id;

    public String getDetailPath() {
        return detailPath;
    }

    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getCurrDuration() {
        return currDuration;
    }

    public void setCurrDuration(int currDuration) {
        this.currDuration = currDuration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public VideoAD getVideoAD() {
        return videoAD;
    }

    public void setVideoAD(VideoAD videoAD) {
        this.videoAD = videoAD;
    }

    public String getId() {
        return id;
    }

    /**
     * Returning this lets a new Video get its id in the same expression, e.g. new
     * Video().setId("42").getId() yields "42".
     */
    public Video setId(String id) {
        this.id = id;
        return this;
    }
}
