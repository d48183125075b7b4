/*
 * Holds the figures for one video log entry: the behavior (finish, replay or play), where playback
 * started (list or detail), and the second reached against the total seconds.
 */
package com.elraro.news.entity;

/**
 * 视频日志统计
 */
public class VideoLog {
    //播放完成
    public static String PLAY_COMPLETE = "finish";
    //重新播放
    public static String PLAY_REPLAY = "replay";
    //播放视频
    public static String PLAY_PLAY = "play";

    /**
     * Backs getInstance; it is public, so any code can read or replace it.
     */
    public static VideoLog videoLog;
    //视频播放来自列表
    public static String LIST = "list";
    //视频播放来自详情
    public static String DETAIL = "detail";

    //视频播放行为  完成/重播/播放
    private String behavior;
    //来自  列表/详情
    private String fromType;
    //播放到第几秒
    private int playtime;
    //视频总秒数
    private int playtimetotal;

    /**
     * Creates the object on the first call and returns that same object afterwards. Every caller
     * therefore writes into one set of fields, and a later setter call overwrites earlier values.
     */
    public static VideoLog getInstance() {
        if (videoLog == null) {
            videoLog = new VideoLog();
        }
        return videoLog;
    }

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getPlaytimetotal() {
        return playtimetotal;
    }

    public void setPlaytimetotal(int playtimetotal) {
        this.playtimetotal = playtimetotal;
    }

}
