package com.elraro.news.entity;

/**
 * Body of the profile edit request: the user id and the URL-encoded JSON of ZUserBean and
 * ZUserMore.
 */
public class ZUserModityBean {
    public String userId, user, userMore;

    public void setUserId(String userId) { this.userId = userId; }
    public void setUser(String user) { this.user = user; }
    public void setUserMore(String userMore) { this.userMore = userMore; }
}
