package com.elraro.news.util.share;

import android.view.View;

/**
 * What is shared: title, text, link, image (by URL, or a view to capture), author, where the share
 * starts (fromType) and the kind of item (newsType, e.g. "video").
 */
public class ShareEntity {
    public String shareTitle, shareText, shareUrl, shareImageUrl, shareAuthor, fromType, newsType;
    public View picView;

    public String getShareTitle() { return shareTitle; }
    public void setShareTitle(String shareTitle) { this.shareTitle = shareTitle; }
    public String getShareText() { return shareText; }
    public void setShareText(String shareText) { this.shareText = shareText; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public void setShareImageUrl(String shareImageUrl) { this.shareImageUrl = shareImageUrl; }
    public void setShareAuthor(String shareAuthor) { this.shareAuthor = shareAuthor; }
    public String getFromType() { return fromType; }
    public void setFromType(String fromType) { this.fromType = fromType; }
    public String getNewsType() { return newsType; }
    public void setNewsType(String newsType) { this.newsType = newsType; }
    public void setPicView(View picView) { this.picView = picView; }
}
