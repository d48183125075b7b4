/*
 * Loads news recommended for the current item in the background and appends it to the shared
 * section list as a 相关资讯 section. Before the request it triggers two ad loaders. When results
 * arrive, each item is converted, passed through the ad mixer and added unless the mixer returns
 * null. The adapter is then refreshed and a bottom ad is added to the list. It appends without
 * clearing, so its section lands after whatever sections already exist.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;

import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.bll.protocol.NetEasyADMod;
import com.elraro.news.entity.ADInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

import java.util.ArrayList;

/**
 * 猜你喜欢
 *  
 */
public class RecommendNewsView {
    private final Activity mActivity;
    private MixDetailAdapter mixDetailAdapter;
    private int mPage = 1;
    public ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    private NewsInfo newsInfo;
    private ImageView ad_image;
    public ADInfo adInfo;
    private   ListView mListView;
    
    public  RecommendNewsView(Activity mActivity,MixDetailAdapter mixDetailAdapter,ArrayList<NewsTypeModel> newsTypeModelsList,NewsInfo newsInfo,ImageView ad_image,ADInfo adInfo,ListView mListView) {
        this.mActivity = mActivity;
        mPage = 1;
        this.newsInfo = newsInfo;
        this.mixDetailAdapter = mixDetailAdapter;
        this.newsTypeModelsList = newsTypeModelsList;
        this.ad_image = ad_image;
        this.adInfo = adInfo;
        this.mListView = mListView;
    }
    
    
    private int adPage = 0;

    private int contaionADIndex = 0;

    public  void loadRecommendNews(String isloadhot) {
        AsyncTask<String, Void, NewsInfo> recommendNews_task = new AsyncTask<String, Void, NewsInfo>() {
            @Override
            protected NewsInfo doInBackground(String... params) {
            	// Without an activity or its application context, neither the ad loaders nor the
            	// request can run, so the task ends with null and onPostExecute adds nothing.
            	if(mActivity == null || mActivity.getApplicationContext() == null){
        	   		  return null;
            	}
                // 百度广告
                new BaiduADMod().signalBaiduADMod(mActivity.getApplicationContext(),mListView, AppConfig.DETAILRECOMMED_BAIDU);

                // 网易广告
                NetEasyADMod.getInstance(mActivity).signalEaseAD();

                // With no network no request is made, although the ad loaders above have still
                // been called.
                if (NetworkUtil.isNetworkEnable(mActivity)) {
                    // The user id is RSA-encrypted before it is sent along with the news id, its
                    // index and the device id.
                    return TopNewsProcess.detailRecommend(newsInfo.getId(), newsInfo.index,
                            NewsApplication.deviceId, RSAUtils.encrypt(UserUtils
                                    .getUserId(mActivity)), mActivity);
                }
                return null;
            }

            @Override
            protected void onPostExecute(NewsInfo newsRecommend) {
                // A null response, or one without a recommendation list, leaves both the section
                // list and the adapter untouched.
                if (newsRecommend != null && newsRecommend.getNewsRecommend() != null) {
                    NewsTypeModel newsTypeModel = new NewsTypeModel("相关资讯");
                    // 混合广告
                    NewsADMixImpl newsADMixImpl = new NewsADMixImpl(mActivity, mListView);
                    // mPage starts at 1, so only the first successful load calls initAD.
                    if (mPage == 1) {
                        // 获取广告
                        initAD(newsRecommend);
                    }

                    for (int i = 0; i < newsRecommend.getNewsRecommend().size(); i++) {
                        ListItemInfo comment = new ListItemInfo();
                    	comment = ListItemInfo.generate(newsRecommend.getNewsRecommend().get(i));
                        // contaionADIndex stays 0 in this class, so every item is mixed with the
                        // same index and the "relation" kind.
                        comment = newsADMixImpl.insertADIntoNews(comment, "relation",
                                contaionADIndex);
                        if (comment != null) {
                            newsTypeModel.addItem(comment);
                        }
                    }
                    newsTypeModelsList.add(newsTypeModel);
                    mPage++;
                    // Refreshed only after the whole section has been added, so the new rows
                    // appear together.
                    mixDetailAdapter.notifyDataSetChanged();
                    // 阅读尾广告
                    new BaiduADMod().addKuXianAdvOnBtm(mActivity, mListView, newsInfo);

                }

            }
        };

        recommendNews_task.execute();
    }


  
    private void initAD(NewsInfo newsRecommend) {

    }

 
}
