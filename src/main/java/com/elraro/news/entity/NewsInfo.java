/*
 * Holds one news entry as read from JSON by fastjson. Most getter and setter pairs carry an
 * @JSONField naming the key they bind to; a few keys differ from the field name. The fields are
 * also public, so code can read or write them without the accessors. An entry can nest further
 * entries through newsRecommend, so a single parse can build a tree of entries.
 */
package com.elraro.news.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class NewsInfo implements Serializable {
    /**
     * Fixed by hand so Java serialization keeps the same id when compatible fields are added.
     */
    private static final long serialVersionUID = 944245545L;
    // up： 顶 down：踩
    public int down, up, state, totalTime, width, height, userState, is2bupload;
    /**
     * The only long field; its setter returns this instead of void.
     */
    public long lasttime;
    /**
     * All kept as strings, readCount included, so any numeric use has to parse it first.
     */
    public String index, id, url, pid, fenXiang, loadType, readCount, ad;
    /**
     * imgType is bound to the JSON key "type"; the others here use their own field names. Single
     * strings such as image and imgurls sit alongside the array form images in the next line.
     */
    public String title, summary, tags, site, imgurls, image, time, detailPath, video, category, comment, weMedia, weMediaId, weMediaSummary, headImg, summaryText, datashow, imgType, videoM3u8;
    /**
     * Not initialised, so each array is null until a setter or direct write fills it; code that
     * iterates them must check for null.
     */
    public String[] imgIds, imgSizes, imgSummarys, jianTags, imgSids, images;
    public boolean fav, haveImg, allHot, imgGroup, isRead;
    /**
     * Bound to key "videoAD"; it is null when the entry carries no such object.
     */
    public VideoAD videoAD;
    /**
     * Bound to key "recommend". Its elements are NewsInfo again, so each nested entry can hold its
     * own list.
     */
    public ArrayList<NewsInfo> newsRecommend;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Getter and setter name the same key; changing only one of them would split reading and
     * writing across two JSON keys.
     */
    @JSONField(name = "category")
    public String getCategory() {
        return category;
    }

    @JSONField(name = "category")
    public void setCategory(String category) {
        this.category = category;
    }

    @JSONField(name = "summaryText")
    public String getSummaryText() {
        return summaryText;
    }

    @JSONField(name = "summaryText")
    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    /**
     * A boolean getter with the is prefix; the annotation pins the key to "imgGroup" whatever name
     * the accessor would otherwise derive.
     */
    @JSONField(name = "imgGroup")
    public boolean isImgGroup() {
        return imgGroup;
    }

    @JSONField(name = "imgGroup")
    public void setImgGroup(boolean imgGroup) {
        this.imgGroup = imgGroup;
    }

    /**
     * Together with imgIds, imgSids and imgSizes, this array is set independently of the others,
     * so nothing here checks that they have equal lengths.
     */
    @JSONField(name = "imgSummarys")
    public String[] getImgSummarys() {
        return imgSummarys;
    }

    @JSONField(name = "imgSummarys")
    public void setImgSummarys(String[] imgSummarys) {
        this.imgSummarys = imgSummarys;
    }

    @JSONField(name = "headImg")
    public String getHeadImg() {
        return headImg;
    }

    @JSONField(name = "headImg")
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    @JSONField(name = "weMediaSummary")
    public String getWeMediaSummary() {
        return weMediaSummary;
    }

    @JSONField(name = "weMediaSummary")
    public void setWeMediaSummary(String weMediaSummary) {
        this.weMediaSummary = weMediaSummary;
    }

    @JSONField(name = "weMediaId")
    public String getWeMediaId() {
        return weMediaId;
    }

    @JSONField(name = "weMediaId")
    public void setWeMediaId(String weMediaId) {
        this.weMediaId = weMediaId;
    }

    @JSONField(name = "weMedia")
    public String getWeMedia() {
        return weMedia;
    }

    @JSONField(name = "weMedia")
    public void setWeMedia(String weMedia) {
        this.weMedia = weMedia;
    }

    @JSONField(name = "jianTags")
    public String[] getJianTags() {
        return jianTags;
    }

    @JSONField(name = "jianTags")
    public void setJianTags(String[] jianTags) {
        this.jianTags = jianTags;
    }

    @JSONField(name = "imgSizes")
    public String[] getImgSizes() {
        return imgSizes;
    }

    @JSONField(name = "imgSizes")
    public void setImgSizes(String[] imgSizes) {
        this.imgSizes = imgSizes;
    }

    /**
     * down and up are plain counters set from JSON; nothing in this class changes them.
     */
    @JSONField(name = "down")
    public int getDown() {
        return down;
    }

    @JSONField(name = "down")
    public void setDown(int down) {
        this.down = down;
    }

    @JSONField(name = "imgSids")
    public String[] getImgSids() {
        return imgSids;
    }

    @JSONField(name = "imgSids")
    public void setImgSids(String[] imgSids) {
        this.imgSids = imgSids;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "fav")
    public boolean isFav() {
        return fav;
    }

    @JSONField(name = "fav")
    public void setFav(boolean fav) {
        this.fav = fav;
    }

    @JSONField(name = "summary")
    public String getSummary() {
        return summary;
    }

    @JSONField(name = "summary")
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Defaults to 0 when the key is absent.
     */
    @JSONField(name = "state")
    public int getState() {
        return state;
    }

    @JSONField(name = "state")
    public void setState(int state) {
        this.state = state;
    }

    /**
     * A single string, in contrast with the images array bound at "images".
     */
    @JSONField(name = "imgurls")
    public String getImgurls() {
        return imgurls;
    }

    @JSONField(name = "imgurls")
    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    @JSONField(name = "site")
    public String getSite() {
        return site;
    }

    @JSONField(name = "site")
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * The key "recommend" differs from the field name newsRecommend; JSON using "newsRecommend"
     * would not fill this list.
     */
    @JSONField(name = "recommend")
    public ArrayList<NewsInfo> getNewsRecommend() {
        return newsRecommend;
    }

    @JSONField(name = "recommend")
    public void setNewsRecommend(ArrayList<NewsInfo> newsRecommend) {
        this.newsRecommend = newsRecommend;
    }

    @JSONField(name = "tags")
    public String getTags() {
        return tags;
    }

    @JSONField(name = "tags")
    public void setTags(String tags) {
        this.tags = tags;
    }

    @JSONField(name = "image")
    public String getImage() {
        return image;
    }

    @JSONField(name = "image")
    public void setImage(String image) {
        this.image = image;
    }

    @JSONField(name = "index")
    public String getIndex() {
        return index;
    }

    @JSONField(name = "index")
    public void setIndex(String index) {
        this.index = index;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @JSONField(name = "id")
    public void setId(String id) {
        this.id = id;
    }

    @JSONField(name = "up")
    public int getUp() {
        return up;
    }

    @JSONField(name = "up")
    public void setUp(int up) {
        this.up = up;
    }

    @JSONField(name = "imgIds")
    public String[] getImgIds() {
        return imgIds;
    }

    @JSONField(name = "imgIds")
    public void setImgIds(String[] imgIds) {
        this.imgIds = imgIds;
    }

    @JSONField(name = "haveImg")
    public boolean isHaveImg() {
        return haveImg;
    }

    @JSONField(name = "haveImg")
    public void setHaveImg(boolean haveImg) {
        this.haveImg = haveImg;
    }

    @JSONField(name = "ad")
    public String getAd() {
        return ad;
    }

    @JSONField(name = "ad")
    public void setAd(String ad) {
        this.ad = ad;
    }

    @JSONField(name = "time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @JSONField(name = "detailPath")
    public String getDetailPath() {
        return detailPath;
    }

    @JSONField(name = "detailPath")
    public void setDetailPath(String detailPath) {
        this.detailPath = detailPath;
    }

    /**
     * Neither accessor has an annotation, and their bean name differs from the field name isRead,
     * so the JSON key comes from the method names.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    @JSONField(name = "allHot")
    public boolean isAllHot() {
        return allHot;
    }

    @JSONField(name = "allHot")
    public void setAllHot(boolean allHot) {
        this.allHot = allHot;
    }

    @JSONField(name = "video")
    public String getVideo() {
        return video;
    }

    @JSONField(name = "video")
    public void setVideo(String video) {
        this.video = video;
    }

    @JSONField(name = "readCount")
    public String getReadCount() {
        return readCount;
    }

    @JSONField(name = "readCount")
    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    /**
     * Kept as an int, so the JSON value must be numeric; it is 0 when absent.
     */
    @JSONField(name = "is2bupload")
    public int getIs2bupload() {
        return is2bupload;
    }

    @JSONField(name = "is2bupload")
    public void setIs2bupload(int is2bupload) {
        this.is2bupload = is2bupload;
    }

    @JSONField(name = "videoM3u8")
    public String getVideoM3u8() {
        return videoM3u8;
    }

    @JSONField(name = "videoM3u8")
    public void setVideoM3u8(String videoM3u8) {
        this.videoM3u8 = videoM3u8;
    }

    @JSONField(name = "userState")
    public int getUserState() {
        return userState;
    }

    @JSONField(name = "userState")
    public void setUserState(int userState) {
        this.userState = userState;
    }

    @JSONField(name = "datashow")
    public String getDatashow() {
        return datashow;
    }

    @JSONField(name = "datashow")
    public void setDatashow(String datashow) {
        this.datashow = datashow;
    }

    /**
     * Bound to "type", so JSON with a key named "imgType" would not reach this field.
     */
    @JSONField(name = "type")
    public String getImgType() {
        return imgType;
    }

    @JSONField(name = "type")
    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    @JSONField(name = "width")
    public int getWidth() {
        return width;
    }

    @JSONField(name = "width")
    public void setWidth(int width) {
        this.width = width;
    }

    @JSONField(name = "height")
    public int getHeight() {
        return height;
    }

    @JSONField(name = "height")
    public void setHeight(int height) {
        this.height = height;
    }

    @JSONField(name = "pid")
    public String getPid() {
        return pid;
    }

    @JSONField(name = "pid")
    public void setPid(String pid) {
        this.pid = pid;
    }

    @JSONField(name = "images")
    public String[] getImages() {
        return images;
    }

    @JSONField(name = "images")
    public void setImages(String[] images) {
        this.images = images;
    }

    @JSONField(name = "fenXiang")
    public String getFenXiang() {
        return fenXiang;
    }

    @JSONField(name = "fenXiang")
    public void setFenXiang(String fenXiang) {
        this.fenXiang = fenXiang;
    }

    @JSONField(name = "videoAD")
    public VideoAD getVideoAD() {
        return videoAD;
    }

    @JSONField(name = "videoAD")
    public void setVideoAD(VideoAD videoAD) {
        this.videoAD = videoAD;
    }

    /**
     * Bound to "videoTime"; the field is called totalTime.
     */
    @JSONField(name = "videoTime")
    public int getTotalTime() {
        return totalTime;
    }

    @JSONField(name = "videoTime")
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    @JSONField(name = "lasttime")
    public long getLasttime() {
        return lasttime;
    }

    /**
     * Returns this so calls can chain: new NewsInfo().setLasttime(1000L).getLasttime() gives 1000.
     */
    @JSONField(name = "lasttime")
    public NewsInfo setLasttime(long lasttime) {
        this.lasttime = lasttime;
        return this;
    }

    /**
     * No annotation, so loadType is bound by its bean name like comment.
     */
    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }

    @Override
    public String toString() {
        // Arrays go through Arrays.toString, so imgIds {"a","b"} prints as [a, b]. Strings are
        // wrapped in single quotes, and a null title prints as title='null'. newsRecommend prints
        // through the list's toString, which calls this method on each nested entry, so deep
        // nesting gives long output.
        return "NewsInfo{" +
                "down=" + down +
                ", imgSids=" + Arrays.toString(imgSids) +
                ", title='" + title + '\'' +
                ", fav=" + fav +
                ", summary='" + summary + '\'' +
                ", state=" + state +
                ", imgurls='" + imgurls + '\'' +
                ", site='" + site + '\'' +
                ", tags='" + tags + '\'' +
                ", image='" + image + '\'' +
                ", index='" + index + '\'' +
                ", newsRecommend=" + newsRecommend +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                ", up=" + up +
                ", imgIds=" + Arrays.toString(imgIds) +
                ", haveImg=" + haveImg +
                ", ad='" + ad + '\'' +
                ", time='" + time + '\'' +
                ", detailPath='" + detailPath + '\'' +
                ", isRead=" + isRead +
                ", imgSizes=" + Arrays.toString(imgSizes) +
                ", allHot=" + allHot +
                ", summaryText='" + summaryText + '\'' +
                ", imgGroup=" + imgGroup +
                ", imgSummarys=" + Arrays.toString(imgSummarys) +
                ", headImg='" + headImg + '\'' +
                ", weMediaSummary='" + weMediaSummary + '\'' +
                ", weMediaId='" + weMediaId + '\'' +
                ", weMedia='" + weMedia + '\'' +
                ", category='" + category + '\'' +
                ", video='" + video + '\'' +
                ", readCount='" + readCount + '\'' +
                ", is2bupload=" + is2bupload +
                ", videoM3u8='" + videoM3u8 + '\'' +
                ", userState=" + userState +
                ", datashow='" + datashow + '\'' +
                ", imgType='" + imgType + '\'' +
                ", images=" + Arrays.toString(images) +
                ", width=" + width +
                ", height=" + height +
                ", pid='" + pid + '\'' +
                ", jianTags=" + Arrays.toString(jianTags) +
                ", fenXiang='" + fenXiang + '\'' +
                ", videoAD=" + videoAD +
                ", totalTime=" + totalTime +
                ", comment='" + comment + '\'' +
                ", loadType='" + loadType + '\'' +
                '}';
    }
}
