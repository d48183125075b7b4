package com.elraro.news.entity;

import java.io.Serializable;

/**
 * A comment on a news item or joke. rid names the commented item as "id=index"; userTo is the
 * user a reply answers. favDelete marks the comment for deletion in the edit list.
 */
public class NewsCommentsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id, rid, type, content, date, description, nickName, photo, userId, userTo;
    private boolean favDelete;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserTo() { return userTo; }
    public void setUserTo(String userTo) { this.userTo = userTo; }
    public boolean isFavDelete() { return favDelete; }
    public void setFavDelete(boolean favDelete) { this.favDelete = favDelete; }
}
