/*
 * Shows a city-specific ad carousel that hides itself when no ads come back. initData builds the
 * request from the located city and the device id and runs MyAsynTask. The task downloads the ad
 * list in the background, then on the UI thread rebuilds the banner and logs one record per ad.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.entity.ADBean;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ScreenUtil;
import com.ryane.banner_lib.AdPageInfo;
import com.ryane.banner_lib.AdPlayBanner;
import com.ryane.banner_lib.transformer.FadeInFadeOutTransformer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyBannerView extends RelativeLayout{
    private Context context;
    private MyAsynTask mTask;
    /**
     * City of the latest request; ADShow tags its records with it.
     */
    private String currentCity;
    public MyBannerView(Context context) {
        super(context);
        this.context = context;
    }

    public void initData() {
        // The city is URL-encoded as UTF-8, and a pending task is cancelled first. A cancelled
        // AsyncTask does not reach onPostExecute, so only the newest request updates the view. If
        // encoding throws, no task starts and the current banner stays.
        currentCity = GeoInfo.getInstance().getCity(true);
        String url = "";
        try {
            url = "https://newsapi.newsfeed.example/news/localAdImgJson.htm?city=" + URLEncoder.encode(currentCity, "UTF-8") + "&guid=" + NewsApplication.deviceId;
            if (mTask != null && !mTask.isCancelled()) {
                mTask.cancel(true);
            }
            mTask = new MyAsynTask();
            mTask.execute(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void updateView(List<ADBean> adBeens) {
        // Clears the previous banner each time, so repeated loads do not stack carousels.
        removeAllViews();
        if (adBeens == null || adBeens.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            List<AdPageInfo> mDatas = new ArrayList<>();
            // Each ad becomes one page with its first image, or an empty image URL, numbered from
            // 1 by position: the third ad gets 3.
            for (int i = 0; i < adBeens.size(); i++) {
                ADBean bean = adBeens.get(i);
                AdPageInfo info;
                List<String> images = bean.getImages();
                if (images != null && images.size() > 0) {
                    info = new AdPageInfo(bean.getTitle(), images.get(0), bean.getUrl(), i + 1);
                } else {
                    info = new AdPageInfo(bean.getTitle(), "", bean.getUrl(), i + 1);
                }
                mDatas.add(info);
            }
            AdPlayBanner mAdPlayBanner = new AdPlayBanner(context);
            addView(mAdPlayBanner);
            // Converts the 200dp banner height to pixels for the screen density.
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(context, 200.0F));
            mAdPlayBanner.setLayoutParams(layoutParams);
            mAdPlayBanner.setImageLoadType(AdPlayBanner.ImageLoaderType.GLIDE)
                    .setOnPageClickListener(new AdPlayBanner.OnPageClickListener() {
                        @Override
                        public void onPageClick(AdPageInfo info, int postion) {
                            String linkUrl = info.getClickUlr();
                            if (!TextUtils.isEmpty(linkUrl)) {
                                if (!linkUrl.startsWith("http")) {
                                    linkUrl = "http://" + linkUrl;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("title", info.getTitle());
                                intent.putExtra("adlink", linkUrl);
                                intent.putExtra("fromType", "tradeUnion");
                                intent.setClass(context, HotScrollowDetailActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setAutoPlay(true)
                    .setIndicatorType(AdPlayBanner.IndicatorType.POINT_INDICATOR)
                    .setNumberViewColor(0xCC00A600, 0xCCEA0000, Color.WHITE)
                    .setInterval(3000)
                    .setBannerBackground(0xFFFFF8F0)
                    .setPageTransfromer(new FadeInFadeOutTransformer())
                    .setInfoList((ArrayList<AdPageInfo>) mDatas)
                    .setUp();
        }
    }

    /**
     * 广告展示
     *
     * @param mAdData
     */
    private void ADShow(List<ADBean> mAdData) {
        // Writes one log record per ad, typed "LunBoImage" and tagged with the current city; a
        // null or empty list logs nothing.
        if (mAdData != null && mAdData.size() > 0) {
            for (ADBean adBean : mAdData) {
                ListItemInfo listItemInfo = new ListItemInfo();
                listItemInfo.setId(adBean.getId());
                listItemInfo.setImgType("LunBoImage");
                listItemInfo.setUrl(adBean.getUrl());
                listItemInfo.setCategory(currentCity);
                listItemInfo.setNewsType(ListItemInfo.NewsType.ELRARO);
                AdvertUnion.getInstance().recordPostLog(listItemInfo, context, "");
            }
        }
    }

    private class MyAsynTask extends AsyncTask<String, Void, List<ADBean>> {
        @Override
        protected List<ADBean> doInBackground(String... params) {
            return TopNewsProcess.getAdvertList(params[0]);
        }

        @Override
        protected void onPostExecute(List<ADBean> adBeens) {
            updateView(adBeens);
            ADShow(adBeens);
        }
    }
}
