/*
 * Turns a tapped list item into navigation. News items open a detail Activity chosen by their
 * state and image-group flag, and Baidu native ads pass the click to the SDK. Elraro and NetEase
 * ads open HotScrollowDetailActivity with a title and a link. All three entry points fill extras
 * and a target class on the one Intent given to the constructor, then call startActivity on the
 * stored Context. NetEase clicks also post a task to the ResourcePool executor that calls
 * UpRecordADInfo.showSBADLines when the model has click trackers. In itemIntentNext and
 * itemIntentNextPage, NetEase ads with ydAdType 1 first go through a confirmation dialog.
 */
package com.elraro.news.interfaces.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.elraro.news.R;
import com.elraro.news.entity.CompanyAdCollection;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NetEaseADModel;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.entity.UpRecordADInfo;
import com.elraro.news.interfaces.ItemIntentInterface;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.ui.NewsDetailSwitchActivity;
import com.elraro.news.util.ResourcePool;

public class ItemIntentImpl implements ItemIntentInterface {

    /**
     * Used to start every Activity and to build the confirmation dialog, so it must be able to
     * show dialogs when a download ad is tapped.
     */
    private Context mContext;
    /**
     * Shared by every call and never reset here. Extras stay on it from one click to the next
     * unless overwritten: after a NEWS click and then an elraro click, for example, it carries
     * both the newsInfo extra and the title and adlink extras.
     */
    private Intent intent;

    public ItemIntentImpl(Context context, Intent intent) {
        this.mContext = context;
        this.intent = intent;
    }

    /**
     * Dispatches on the item's NewsType by comparing toString values. A type that matches none of
     * the four branches does nothing.
     */
    @Override
    public void itemIntentNext(final ListItemInfo item, View view) {

        if (item != null && item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.NEWS.toString())) {
            NewsInfo newsInfo = (NewsInfo) item.getObject();// 获取到实体类
            // State 10 is checked before the image-group flag, so an image-group item with state
            // 10 still opens NewsDetailActivity, tagged zhuanti.
            if (newsInfo.getState() == 10) {
                // In every NEWS branch, both the list wrapper and its NewsInfo are marked read
                // before the Intent is filled.
                item.setRead(true);
                newsInfo.setRead(true);
                item.setNewsRelation("zhuanti");
                intent.putExtra("newsInfo", item);
                intent.setClass(mContext, NewsDetailActivity.class);
                mContext.startActivity(intent);
            } else if (newsInfo.isImgGroup()) {
                item.setRead(true);
                newsInfo.setRead(true);
                item.setNewsRelation("img_group");
                intent.putExtra("newsInfo", item);
                intent.setClass(mContext, NewsDetailSwitchActivity.class);
                mContext.startActivity(intent);
            } else {
                item.setRead(true);
                newsInfo.setRead(true);
                intent.putExtra("newsInfo", item);
                intent.setClass(mContext, NewsDetailActivity.class);
                mContext.startActivity(intent);
            }
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.BAIDU.toString())) {// 百度广告跳转
            // The SDK's NativeResponse handles its own click on the passed view; the shared Intent
            // is not touched.
            NativeResponse nrAd = (NativeResponse) item.getObject();
            nrAd.handleClick(view);
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.ELRARO.toString())) {//reboo广告跳转
            // A ELRARO item may hold a CompanyAdCollection.Ad or something else; without an Ad, the
            // item's own title and url are used.
            if (item.getObject() != null && item.getObject() instanceof CompanyAdCollection.Ad) {
                CompanyAdCollection.Ad ad = (CompanyAdCollection.Ad) item.getObject();
                if (ad != null) {
                    intent.putExtra("title", ad.getTitle());
                    intent.putExtra("adlink", ad.getLinkUrl());
                    // fromType tradeUnion is added on the elraro and non-download NetEase paths of
                    // this method; the dialog path does not add it.
                    intent.putExtra("fromType", "tradeUnion");
                    intent.setClass(mContext, HotScrollowDetailActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                // Reached when the object is not an Ad, including when it is null: the item's own
                // title and url become the extras.
                intent.putExtra("title", item.getTitle());
                intent.putExtra("adlink", item.getUrl());
                intent.putExtra("fromType", "tradeUnion");
                intent.setClass(mContext, HotScrollowDetailActivity.class);
                mContext.startActivity(intent);
            }
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.NetEase.toString())) {
            // The cast comes before the null check, so a NetEase item must hold a NetEaseADModel
            // or null.
            final NetEaseADModel netEaseADModel = (NetEaseADModel) item.getObject();
            if (netEaseADModel != null) {
                // A download ad stops here; HotScrollowDetailActivity only starts if the user
                // confirms in the dialog.
                if (netEaseADModel.getYdAdType() == 1) {// 代表下载应用
                    userComfirmDialog(netEaseADModel, item);
                } else {
                    intent.putExtra("title", netEaseADModel.getTitle());
                    intent.putExtra("adlink", netEaseADModel.getClk());
                    intent.putExtra("fromType", "tradeUnion");
                    intent.setClass(mContext, HotScrollowDetailActivity.class);
                    mContext.startActivity(intent);
                    // Reporting runs on the pool thread after startActivity, and only when
                    // clktrackers is non-empty; an empty array skips showSBADLines.
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (netEaseADModel.getClktrackers() != null && netEaseADModel.getClktrackers().length > 0) {
                                UpRecordADInfo.showSBADLines((NetEaseADModel) item.getObject(), mContext, false);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same dispatch as itemIntentNext, for taps that come with a RecommendSubEntity. Elraro and
     * NetEase links here add no fromType extra, and NetEase ads open at once whatever their
     * ydAdType.
     */
    @Override
    public void HeadLinearIntentNext(final ListItemInfo item, RecommendSubEntity subEntity, View view) {

        if (item != null && item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.NEWS.toString())) {
            // Set before the state check, so state-10 and image-group items are tagged wemedia
            // too, unlike itemIntentNext, where state 10 gets zhuanti.
            item.setNewsRelation("wemedia");
            NewsInfo newsInfo = (NewsInfo) item.getObject();// 获取到实体类
            if (newsInfo.getState() == 10) {
                item.setRead(true);
                newsInfo.setRead(true);
                intent.putExtra("newsInfo", item);
                intent.setClass(mContext, NewsDetailActivity.class);
                mContext.startActivity(intent);
            } else if (newsInfo.isImgGroup()) {
                item.setRead(true);
                newsInfo.setRead(true);
                intent.putExtra("newsInfo", item);
                intent.setClass(mContext, NewsDetailSwitchActivity.class);
                mContext.startActivity(intent);
            } else {
                item.setRead(true);
                newsInfo.setRead(true);
                intent.putExtra("newsInfo", item);
                // Only plain news passes subEntity; state-10 and image-group openings leave it
                // out.
                intent.putExtra("subEntity", subEntity);
                intent.setClass(mContext, NewsDetailActivity.class);
                mContext.startActivity(intent);
            }
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.BAIDU.toString())) {// 百度广告跳转
            NativeResponse nrAd = (NativeResponse) item.getObject();
            nrAd.handleClick(view);
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.ELRARO.toString())) {//reboo广告跳转
            // There is no instanceof check here, so a ELRARO item must hold an Ad or the cast
            // throws; no fromType extra is added.
            CompanyAdCollection.Ad ad = (CompanyAdCollection.Ad) item.getObject();
            if (ad != null) {
                intent.putExtra("title", ad.getTitle());
                intent.putExtra("adlink", ad.getLinkUrl());
                intent.setClass(mContext, HotScrollowDetailActivity.class);
                mContext.startActivity(intent);
            }
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.NetEase.toString())) {
            // There is no download dialog on this path, so ydAdType 1 ads open like any other.
            final NetEaseADModel netEaseADModel = (NetEaseADModel) item.getObject();
            if (netEaseADModel != null) {
                intent.putExtra("title", netEaseADModel.getTitle());
                intent.putExtra("adlink", netEaseADModel.getClk());
                intent.setClass(mContext, HotScrollowDetailActivity.class);
                mContext.startActivity(intent);
                // The same click-tracker reporting as in itemIntentNext.
                ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (netEaseADModel.getClktrackers() != null && netEaseADModel.getClktrackers().length > 0) {
                            UpRecordADInfo.showSBADLines((NetEaseADModel) item.getObject(), mContext, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 下载前请用户确认
     */
    private void userComfirmDialog(final NetEaseADModel netEaseADModel, final ListItemInfo item) {
        // Builds a modal dialog. Its positive button opens the ad link on the shared Intent, and
        // its negative button does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("头版头条为您守护");
        builder.setIcon(R.mipmap.toutiao);
        builder.setMessage("将产生下载，是否下载?");

        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No fromType is put here, so the Intent keeps any fromType an earlier call left
                // on it.
                intent.putExtra("title", netEaseADModel.getTitle());
                intent.putExtra("adlink", netEaseADModel.getClk());
                intent.setClass(mContext, HotScrollowDetailActivity.class);
                mContext.startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be pressed.
        builder.setCancelable(false);
        builder.show();
        // Posted as soon as the dialog shows, before the user chooses, so it runs whichever button
        // is pressed. Unlike the other click paths, it also needs imptracker to be non-null.
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                if (netEaseADModel.getImptracker() != null && netEaseADModel.getClktrackers() != null
                        && netEaseADModel.getClktrackers().length > 0) {
                    UpRecordADInfo.showSBADLines((NetEaseADModel) item.getObject(), mContext, false);
                }
            }
        });
    }

    /**
     * Like itemIntentNext without the NEWS branch: only Baidu, elraro and NetEase items act, and
     * any other type, NEWS included, does nothing.
     */
    @Override
    public void itemIntentNextPage(final ListItemInfo item, View view) {

        if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.BAIDU.toString())) {// 百度广告跳转
            NativeResponse nrAd = (NativeResponse) item.getObject();
            nrAd.handleClick(view);
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.ELRARO.toString())) {//reboo广告跳转
            if (item.getObject() != null && item.getObject() instanceof CompanyAdCollection.Ad) {
                CompanyAdCollection.Ad ad = (CompanyAdCollection.Ad) item.getObject();
                if (ad != null) {
                    intent.putExtra("title", ad.getTitle());
                    intent.putExtra("adlink", ad.getLinkUrl());
                    intent.putExtra("fromType", "tradeUnion");
                    intent.setClass(mContext, HotScrollowDetailActivity.class);
                    mContext.startActivity(intent);
                }
            } else {
                intent.putExtra("title", item.getTitle());
                intent.putExtra("adlink", item.getUrl());
                intent.putExtra("fromType", "tradeUnion");
                intent.setClass(mContext, HotScrollowDetailActivity.class);
                mContext.startActivity(intent);
            }
        } else if (item.getNewsType() != null
                && item.getNewsType().toString().equals(ListItemInfo.NewsType.NetEase.toString())) {
            final NetEaseADModel netEaseADModel = (NetEaseADModel) item.getObject();
            if (netEaseADModel != null) {
                // Download ads go through the same confirmation dialog as in itemIntentNext.
                if (netEaseADModel.getYdAdType() == 1) {// 代表下载应用
                    userComfirmDialog(netEaseADModel, item);
                } else {
                    intent.putExtra("title", netEaseADModel.getTitle());
                    intent.putExtra("adlink", netEaseADModel.getClk());
                    intent.putExtra("fromType", "tradeUnion");
                    intent.setClass(mContext, HotScrollowDetailActivity.class);
                    mContext.startActivity(intent);
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (netEaseADModel.getClktrackers() != null && netEaseADModel.getClktrackers().length > 0) {
                                UpRecordADInfo.showSBADLines((NetEaseADModel) item.getObject(), mContext, false);
                            }
                        }
                    });
                }
            }
        }
    }
}
