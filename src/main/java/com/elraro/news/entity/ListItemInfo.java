/*
 * Every generate overload starts from an empty row and sets newsType and, for most sources, a
 * fixed index tag, so either field can tell ads from news. News items, jokes and comments all get
 * NEWS and differ only in index and in which fields are filled. Fields a source lacks stay null, 0
 * or false. After a row has been serialized, getObject returns null for the transient ad sources,
 * while getNewsInfo still works from the copied fields.
 */
package com.elraro.news.entity;

import com.baidu.mobad.feeds.NativeResponse;

import java.io.Serializable;

/**
 * One list row. generate() wraps a news item, joke, comment or ad, copies the values the lists
 * show into the row's own fields and keeps the source for getObject(). Sources that are not
 * Serializable (Baidu ads, CompanyAdCollection.Ad) are kept transient, so they do not travel in
 * Intents or cache files.
 */
public class ListItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set by every generate overload: NEWS for news items, jokes and comments, BAIDU for
     * NativeResponse ads, ELRARO for both company ad types and NetEase for NetEaseADModel ads.
     */
    public enum NewsType {
        NEWS, ELRARO, BAIDU, NetEase
    }

    /**
     * Public, so these are read directly as well as through the getters. For several sources index
     * holds a fixed tag ("joke", "neteaseads", "baiduads", "ads") instead of a news index.
     */
    public String id, index, title, url, fenXiang, headImg, readCount;
    public String[] imgSids;
    public int state;
    public boolean imgGroup;
    public NewsType newsType;

    private String category, cmtNum, content, date, description, detailPath, imgType, newsRelation, nickName,
            photo, pic, rid, site, summaryText, time, type, userId, userTo, videoDecodUrl, weMedia, weMediaId,
            weMediaSummary;
    private int up, down, width, height, is2bupload, totalTime, userState;
    private boolean big, fav, favDelete, read;
    private VideoAD videoAD;
    /**
     * Holds the source when it is Serializable (NewsInfo, JokeInfo, NewsCommentsInfo,
     * NetEaseADModel, CompanyErobooAd.ItemsBean), so it is written together with the row.
     */
    private Serializable object;
    /**
     * Set only for NativeResponse and CompanyAdCollection.Ad. Being transient, it is null after
     * the row is deserialized, and getObject then returns null for those rows.
     */
    private transient Object adObject;
    /**
     * Cache for getNewsInfo when object is not a NewsInfo; it is serialized with the row.
     */
    private NewsInfo newsInfo;

    /**
     * Copies the news item's fields one to one, with renames: summary goes to content, comment to
     * cmtNum, video to videoDecodUrl and isRead to read. The imgSids array and the videoAD object
     * are assigned by reference, so a change made through one of the two objects shows in the
     * other.
     */
    public static ListItemInfo generate(NewsInfo info) {
        ListItemInfo item = new ListItemInfo();
        item.object = info;
        item.newsType = NewsType.NEWS;
        item.id = info.id;
        item.index = info.index;
        item.title = info.title;
        item.url = info.url;
        item.detailPath = info.detailPath;
        item.site = info.site;
        item.time = info.time;
        item.category = info.category;
        item.content = info.summary;
        item.summaryText = info.summaryText;
        item.cmtNum = info.comment;
        item.imgSids = info.imgSids;
        item.imgType = info.imgType;
        item.imgGroup = info.imgGroup;
        item.headImg = info.headImg;
        item.weMedia = info.weMedia;
        item.weMediaId = info.weMediaId;
        item.weMediaSummary = info.weMediaSummary;
        item.fenXiang = info.fenXiang;
        item.readCount = info.readCount;
        item.videoDecodUrl = info.video;
        item.videoAD = info.videoAD;
        item.up = info.up;
        item.down = info.down;
        item.state = info.state;
        item.width = info.width;
        item.height = info.height;
        item.is2bupload = info.is2bupload;
        item.totalTime = info.totalTime;
        item.userState = info.userState;
        item.fav = info.fav;
        item.read = info.isRead;
        return item;
    }

    /**
     * Jokes share NEWS with news items; the fixed index "joke" marks them, and getJokeInfo returns
     * the wrapped joke.
     */
    public static ListItemInfo generate(JokeInfo joke) {
        ListItemInfo item = new ListItemInfo();
        item.object = joke;
        item.newsType = NewsType.NEWS;
        item.index = "joke";
        item.id = joke.getId();
        item.title = joke.getTitle();
        item.content = joke.getContent();
        item.pic = joke.getPic();
        item.photo = joke.getPhoto();
        item.nickName = joke.getUserName();
        item.userId = joke.getUserId();
        item.date = joke.getDate();
        return item;
    }

    /**
     * Leaves index, title and url null; only the comment fields (rid, type, userTo and the author
     * data) are filled.
     */
    public static ListItemInfo generate(NewsCommentsInfo comment) {
        ListItemInfo item = new ListItemInfo();
        item.object = comment;
        item.newsType = NewsType.NEWS;
        item.id = comment.getId();
        item.rid = comment.getRid();
        item.type = comment.getType();
        item.content = comment.getContent();
        item.date = comment.getDate();
        item.description = comment.getDescription();
        item.nickName = comment.getNickName();
        item.photo = comment.getPhoto();
        item.userId = comment.getUserId();
        item.userTo = comment.getUserTo();
        return item;
    }

    /**
     * big is stored as given and read back by isBig. The click URL becomes url, and the main image
     * becomes the only entry of imgSids.
     */
    public static ListItemInfo generate(NetEaseADModel ad, boolean big) {
        ListItemInfo item = new ListItemInfo();
        item.object = ad;
        item.newsType = NewsType.NetEase;
        item.index = "neteaseads";
        item.big = big;
        item.id = String.valueOf(ad.getCreativeid());
        item.title = ad.getTitle();
        item.content = ad.getText();
        item.url = ad.getClk();
        item.imgSids = images(ad.getMainimage());
        return item;
    }

    /**
     * No id or url is copied, so both stay null. The NativeResponse can be reached only through
     * getObject, and only until the row is serialized.
     */
    public static ListItemInfo generate(NativeResponse ad) {
        ListItemInfo item = new ListItemInfo();
        item.adObject = ad;
        item.newsType = NewsType.BAIDU;
        item.index = "baiduads";
        item.title = ad.getTitle();
        item.content = ad.getDesc();
        item.imgSids = images(ad.getImageUrl());
        return item;
    }

    /**
     * Maps the same fields as the CompanyErobooAd.ItemsBean overload below, but keeps the ad in
     * the transient field and uses the fixed index "ads". The ItemsBean overload keeps its source
     * serializable and takes index from the ad.
     */
    public static ListItemInfo generate(CompanyAdCollection.Ad ad) {
        ListItemInfo item = new ListItemInfo();
        item.adObject = ad;
        item.newsType = NewsType.ELRARO;
        item.index = "ads";
        item.id = String.valueOf(ad.getId());
        item.title = ad.getTitle();
        item.content = ad.getSummary();
        item.site = ad.getSite();
        item.url = ad.getLinkUrl();
        item.time = ad.getDateShow();
        item.imgType = ad.getImgType();
        item.imgSids = images(ad.getImgUrl());
        item.width = ad.getWidth();
        item.height = ad.getHeight();
        return item;
    }

    public static ListItemInfo generate(CompanyErobooAd.ItemsBean ad) {
        ListItemInfo item = new ListItemInfo();
        item.object = ad;
        item.newsType = NewsType.ELRARO;
        item.index = ad.getIndex();
        item.id = ad.getId();
        item.title = ad.getTitle();
        item.content = ad.getSummary();
        item.site = ad.getSite();
        item.url = ad.getLinkUrl();
        item.time = ad.getDateShow();
        item.imgType = ad.getImgType();
        item.imgSids = images(ad.getImgUrl());
        item.width = ad.getWidth();
        item.height = ad.getHeight();
        return item;
    }

    /**
     * Turns one image URL into the imgSids form: null or "" gives null, and "a.jpg" gives
     * {"a.jpg"}.
     */
    private static String[] images(String url) {
        return url == null || url.length() == 0 ? null : new String[]{url};
    }

    /** The wrapped source; null for rows built field by field. */
    public Object getObject() { return object != null ? object : adObject; }

    /**
     * Null for every row not built from a JokeInfo.
     */
    public JokeInfo getJokeInfo() { return object instanceof JokeInfo ? (JokeInfo) object : null; }

    /** The wrapped news item, or one made once from this row's fields when it wraps none. */
    public NewsInfo getNewsInfo() {
        if (object instanceof NewsInfo) return (NewsInfo) object;
        // Built on the first call and then reused, so later setter changes to url, detailPath and
        // the other copied fields do not reach it. Fields outside this list, such as content,
        // cmtNum or headImg, stay unset in it.
        if (newsInfo == null) {
            newsInfo = new NewsInfo();
            newsInfo.id = id; newsInfo.index = index; newsInfo.title = title; newsInfo.url = url;
            newsInfo.detailPath = detailPath; newsInfo.site = site; newsInfo.time = time; newsInfo.imgSids = imgSids;
            newsInfo.up = up; newsInfo.down = down; newsInfo.state = state; newsInfo.is2bupload = is2bupload;
            newsInfo.fav = fav; newsInfo.video = videoDecodUrl;
        }
        return newsInfo;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIndex() { return index; }
    public void setIndex(String index) { this.index = index; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String[] getImgSids() { return imgSids; }
    public int getState() { return state; }
    public NewsType getNewsType() { return newsType; }
    public void setNewsType(NewsType newsType) { this.newsType = newsType; }
    public String getHeadImg() { return headImg; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getCmtNum() { return cmtNum; }
    public String getContent() { return content; }
    public String getDate() { return date; }
    public String getDescription() { return description; }
    public String getDetailPath() { return detailPath; }
    public void setDetailPath(String detailPath) { this.detailPath = detailPath; }
    public String getImgType() { return imgType; }
    public void setImgType(String imgType) { this.imgType = imgType; }
    public String getNewsRelation() { return newsRelation; }
    public void setNewsRelation(String newsRelation) { this.newsRelation = newsRelation; }
    public String getNickName() { return nickName; }
    public String getPhoto() { return photo; }
    public String getPic() { return pic; }
    public String getRid() { return rid; }
    public String getSite() { return site; }
    public String getSummaryText() { return summaryText; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getType() { return type; }
    public String getUserId() { return userId; }
    public String getUserTo() { return userTo; }
    public String getVideoDecodUrl() { return videoDecodUrl; }
    public void setVideoDecodUrl(String videoDecodUrl) { this.videoDecodUrl = videoDecodUrl; }
    public String getWeMedia() { return weMedia; }
    public String getWeMediaId() { return weMediaId; }
    public String getWeMediaSummary() { return weMediaSummary; }
    public int getUp() { return up; }
    public int getDown() { return down; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getIs2bupload() { return is2bupload; }
    public void setIs2bupload(int is2bupload) { this.is2bupload = is2bupload; }
    public int getTotalTime() { return totalTime; }
    public int getUserState() { return userState; }
    public boolean isBig() { return big; }
    public void setBig(boolean big) { this.big = big; }
    public boolean isFav() { return fav; }
    public void setFav(boolean fav) { this.fav = fav; }
    public boolean isFavDelete() { return favDelete; }
    public void setFavDelete(boolean favDelete) { this.favDelete = favDelete; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public VideoAD getVideoAD() { return videoAD; }
}
