/*
 * A serializable holder for one joke exactly as received, so HistoryRecord can keep it whole under
 * resType 1.
 */
package com.elraro.news.entity;

import java.io.Serializable;

/**
 * A joke (text, picture or video) as the joke API sends it. up and down are counts sent as text.
 */
public class JokeInfo implements Serializable {
    /**
     * Fixed at 1 so saved history entries stay readable as long as the fields are not changed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * up, down and coin are strings, so a caller that needs a number must parse them and handle
     * null or non-numeric text; for example, up "12" parses to 12.
     */
    private String id, title, content, pic, up, down, videourl, userId, userName, userTitle, photo, date,
            displayDate, coin;
    /**
     * Both read 0 when never set.
     */
    private int userLevel, integral;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    /**
     * Returns the count as text. Unlike NewsInfo, whose up count TopDownOperate raises with + 1,
     * this one must be parsed before any arithmetic.
     */
    public String getUp() { return up; }
    public void setUp(String up) { this.up = up; }
    public String getDown() { return down; }
    public void setDown(String down) { this.down = down; }
    public String getVideourl() { return videourl; }
    public void setVideourl(String videourl) { this.videourl = videourl; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserTitle() { return userTitle; }
    public void setUserTitle(String userTitle) { this.userTitle = userTitle; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDisplayDate() { return displayDate; }
    public void setDisplayDate(String displayDate) { this.displayDate = displayDate; }
    public String getCoin() { return coin; }
    public void setCoin(String coin) { this.coin = coin; }
    public int getUserLevel() { return userLevel; }
    public void setUserLevel(int userLevel) { this.userLevel = userLevel; }
    public int getIntegral() { return integral; }
    public void setIntegral(int integral) { this.integral = integral; }
}
