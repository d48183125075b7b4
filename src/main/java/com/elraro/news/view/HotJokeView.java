/*
 * Loads one page of hot jokes off the main thread and converts each to a ListItemInfo tagged as a
 * joke detail entry. The items are appended to a single 热门段子 section in the caller's shared list
 * of sections. The activity, adapter, section list and ListView all come from the caller. The
 * first successful page creates the section and adds it to the list; later pages append to that
 * section. The page counter advances only after a non-empty result. After every load, with or
 * without data, the adapter is notified and a bottom ad is added to the ListView.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;

import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门段子View
 */
public class HotJokeView {

    private final Activity mActivity;
    private  MixDetailAdapter mixDetailAdapter;

    /**
     * The 1-based page requested from getHotJokeList.
     */
    private int mPage = 1;

    /**
     * The 热门段子 section created on the first page; later pages add to it.
     */
    private NewsTypeModel mJokeTypeModel;

    /**
     * Number of jokes requested per page.
     */
    private int pageSize = 6;

    /**
     * The constructor replaces this with the caller's list, so sections added here go into the
     * caller's list.
     */
    public ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    int contaionADIndex = 0;
    ListView mListView;
    public NewsInfo newsInfoDetail;

    public HotJokeView(Activity activity, MixDetailAdapter mixDetailAdapter, ArrayList<NewsTypeModel> newsTypeModelsList, ListView listView, NewsInfo newsInfo) {
        this.mActivity = activity;
        mPage = 1;
        this.mListView = listView;
        this.newsInfoDetail = newsInfo;
        this.mixDetailAdapter = mixDetailAdapter;
        this.newsTypeModelsList = newsTypeModelsList;
    }

    /**
     * 获取笑话数据异步
     */
    public void getHotJoke() {

        AsyncTask<String, Void, ArrayList<ListItemInfo>> task = new AsyncTask<String, Void, ArrayList<ListItemInfo>>() {
            @Override
            protected ArrayList<ListItemInfo> doInBackground(String... params) {
                // Offline returns null while an empty response returns an empty list;
                // onPostExecute sends both to its else branch.
                if (NetworkUtil.isNetworkEnable(mActivity)) {
                    ArrayList<ListItemInfo> result = new ArrayList<ListItemInfo>();
                    List<JokeInfo> news = TopNewsProcess.getHotJokeList(mPage, pageSize);
                    if (news != null && news.size() > 0) {
                        for (int i = 0; i < news.size(); i++) {
                            ListItemInfo info = ListItemInfo.generate(news.get(i));
                            result.add(info);
                        }
                    }
                    return result;
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<ListItemInfo> data) {
                NewsTypeModel typeModel = null;
                new NewsADMixImpl(
                        mActivity, mListView);
                if (data != null && data.size() > 0) {
                    // mPage moves past 1 only after a non-empty page, so mJokeTypeModel is already
                    // set whenever this takes the else branch.
                    if (mPage == 1)
                        typeModel = mJokeTypeModel = new NewsTypeModel("热门段子");
                    else
                        typeModel = mJokeTypeModel;
                    for (int i = 0; i < data.size(); i++) {
                        ListItemInfo item = new ListItemInfo();
                        item = data.get(i);
                        // Every joke item is marked with the joke detail relation before it joins
                        // the section.
                        item.setNewsRelation(AppConfig.JOKE_DETAIL_LIST);
                        if (item != null) {
                            typeModel.addItem(item);
                        }
                    }

                    // The section is appended to the list passed in on the first page, then the
                    // adapter is notified to redraw.
                    if (mPage == 1)
                        newsTypeModelsList.add(typeModel);
                    mixDetailAdapter.notifyDataSetChanged();
                    // For example, after page 1 shows its 6 jokes, the next call requests page 2.
                    mPage++;
                    new BaiduADMod().addBaiduBigAdvBtm(
                            mActivity, mListView, newsInfoDetail);
                } else {
                    // No data means mPage is unchanged, so the next call asks for the same page
                    // again.
                    mixDetailAdapter.notifyDataSetChanged();
                    new BaiduADMod().addBaiduBigAdvBtm(mActivity,
                            mListView, newsInfoDetail);
                }
            }
        };
        task.execute();
    }
}
