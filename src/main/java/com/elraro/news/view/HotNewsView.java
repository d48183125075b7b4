/*
 * Two asynchronous loaders fill the caller's shared list of sections for a ListView.
 * loadHotNewsAsync fetches hot news for a fixed keyword and passes each item through
 * NewsADMixImpl. loadSeminarNews pages through one topic's news. Each fetches on a background
 * thread, then on the main thread either starts a new section (first page or empty list) or
 * appends to the last section. It then adds that section if it is not already in the list,
 * notifies the adapter and advances the single mPage counter that both loaders share. The hot
 * loader adds a bottom ad whether or not data arrived; the seminar loader adds one only when data
 * arrived.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class HotNewsView {

    private final Activity mActivity;
    private  MixDetailAdapter mixDetailAdapter;

    /**
     * One counter serves both loaders, so a page loaded by one moves the other past page 1 as
     * well.
     */
    private int mPage = 1;

    public ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    /**
     * Passed as the ad index to insertADIntoNews; this class never changes it.
     */
    int contaionADIndex = 0;
    ListView mListView;
    public NewsInfo newsInfoDetail;

    public HotNewsView(Activity activity, MixDetailAdapter mixDetailAdapter, ArrayList<NewsTypeModel> newsTypeModelsList, ListView listView, NewsInfo newsInfo) {
        this.mActivity = activity;
        mPage = 1;
        this.mListView = listView;
        this.newsInfoDetail = newsInfo;
        this.mixDetailAdapter = mixDetailAdapter;
        this.newsTypeModelsList = newsTypeModelsList;
    }

    /**
     * 加载热门新闻
     */
    public void loadHotNewsAsync() {
        AsyncTask<String, Void, ArrayList<ListItemInfo>> task = new AsyncTask<String, Void, ArrayList<ListItemInfo>>() {
            @Override
            protected ArrayList<ListItemInfo> doInBackground(String... params) {
                SharedPreferencesUtils
                        .getString(mActivity, "guid");
                // Offline returns null, and onPostExecute handles that like an empty result.
                if (NetworkUtil.isNetworkEnable(mActivity)) {
                    // 加载热点新闻
                    return TopNewsProcess.detailHotNews(mActivity,
                            "美女");
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<ListItemInfo> data) {
                NewsTypeModel typeModel = null;
                NewsADMixImpl newsAdMixImpl = new NewsADMixImpl(
                        mActivity, mListView);
                if (data != null && data.size() > 0) {
                    // Checking isEmpty keeps get(size - 1) from running on an empty list. For
                    // example, with mPage at 2 and no sections, a new 热门推荐 section is created.
                    if (mPage == 1 || newsTypeModelsList.isEmpty())
                        typeModel = new NewsTypeModel("热门推荐");
                    else
                        typeModel = newsTypeModelsList.get(newsTypeModelsList.size() - 1);

                    for (int i = 0; i < data.size(); i++) {
                        ListItemInfo item = new ListItemInfo();
                        // insertADIntoNews may return null, and such entries are skipped below.
                        item = newsAdMixImpl.insertADIntoNews(data.get(i),
                                "hot", contaionADIndex);
                        if (item != null)
                            typeModel.addItem(item);
                    }

                    // On later pages typeModel is already the last element, so this check stops
                    // the same section being added twice.
                    if (!newsTypeModelsList.contains(typeModel))
                        newsTypeModelsList.add(typeModel);
                    // The page advances only when an adapter is present.
                    if (mixDetailAdapter != null){
                        mixDetailAdapter.notifyDataSetChanged();
                        mPage++;
                    }
                    new BaiduADMod().addBaiduBigAdvBtm(
                            mActivity, mListView, newsInfoDetail);
                } else {
                    if (mixDetailAdapter != null)
                        mixDetailAdapter.notifyDataSetChanged();
                    new BaiduADMod().addBaiduBigAdvBtm(mActivity,
                            mListView, newsInfoDetail);
                }
            }
        };
        task.execute();
    }
    public void loadSeminarNews(final ListItemInfo newsInfo, final int ps) {

        AsyncTask<String, Void, ArrayList<ListItemInfo>> task = new AsyncTask<String, Void, ArrayList<ListItemInfo>>() {
            @Override
            protected ArrayList<ListItemInfo> doInBackground(String... params) {
                ArrayList<ListItemInfo> result = new ArrayList<ListItemInfo>();
                ArrayList<ListItemInfo> resultGen = new ArrayList<ListItemInfo>();
                // Any exception during fetch or conversion is printed, and the items converted up
                // to that point are returned.
                try {
                    String guid = SharedPreferencesUtils
                            .getString(mActivity, "guid");
                    if (NetworkUtil.isNetworkEnable(mActivity)) {
                        // Requests page mPage, of size ps, for the topic's id and index, along
                        // with the stored guid.
                        ArrayList<NewsInfo> news = TopNewsProcess.seminarList(newsInfo
                                        .getId(), mActivity, newsInfo.getIndex(), mPage,
                                ps, guid);
                        for (int i = 0; i < news.size(); i++) {
                            resultGen.add(ListItemInfo.generate(news.get(i)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultGen;
            }

            @Override
            protected void onPostExecute(ArrayList<ListItemInfo> data) {
                // An empty result changes nothing: no adapter refresh, no ad, and no page advance.
                if (data != null && data.size() > 0) {
                    NewsTypeModel typeModel = null;
                    // For example, if mPage is 1 and the list already holds a 热门推荐 section, a new
                    // 内容列表 section is added after it.
                    if (mPage == 1 || newsTypeModelsList.isEmpty())
                        typeModel = new NewsTypeModel("内容列表");
                    else
                        typeModel = newsTypeModelsList.get(newsTypeModelsList.size() - 1);

                    for (int i = 0; i < data.size(); i++) {
                        typeModel.addItem(data.get(i));
                        ;
                    }
                    if (!newsTypeModelsList.contains(typeModel))
                        newsTypeModelsList.add(typeModel);
                    mixDetailAdapter.notifyDataSetChanged();
                    // This shared counter also changes which branch the next loadHotNewsAsync call
                    // takes.
                    mPage++;
                    new BaiduADMod().addBaiduBigAdvBtm(
                            mActivity, mListView, newsInfoDetail);
                }
            }
        };

        task.execute();
    }
}
