/*
 * Maps server rows to list items and picks the ads that fill ad slots. ObtainAD calls the signal
 * methods of the Baidu, NetEase and elraro ad sources; the list-building methods later read what
 * those sources hold. The list version of insertADIntoNews walks each NewsInfo by its index
 * string, taking Baidu ads in turn through a cursor kept across calls and falling back from Baidu
 * to NetEase and from NetEase to elraro. The single-item overload picks a Baidu ad at random
 * instead, and dataSourceSort stamps relative display times on the first fifteen rows.
 */
package com.elraro.news.interfaces.impl;

import android.content.Context;
import android.widget.ListView;

import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.bll.protocol.NetEasyADMod;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.CompanyErobooAd;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NetEaseADModel;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.interfaces.NewsADMixDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds list items from server rows and fills the "baiduads" and "neteaseads" slots from buffered
 * Baidu, NetEase and elraro ads.
 */
public class NewsADMixImpl implements NewsADMixDao {
    private Context mContext;
    /**
     * Passed to BaiduADMod in ObtainAD and not read anywhere else in this class.
     */
    private ListView mListView;
    /**
     * Cursor into BaiduADMod.mBaiduAdBuffer kept across list calls, so baiduads slots in later
     * pages carry on from where earlier pages stopped.
     */
    private int postion_baidu = 0;
    private int postion_neteasy = 0;

    public NewsADMixImpl(Context context, ListView listView) {
        this.mContext = context;
        this.mListView = listView;
    }

    /**
     * 开始 获取广告
     */
    public void ObtainAD(String str) {
        // An exception from one source is printed and swallowed, and the sources after it are
        // skipped for that call.
        try {
            if (mContext != null) {
                new BaiduADMod().signalBaiduADMod(mContext, mListView, str);// 百度广告
                NetEasyADMod.getInstance(mContext).signalEaseAD();// 网易广告
                AdvertUnion.getInstance().signalElraroAD();// reboo广告
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新列表中文章的显示时间
     */
    public List<ListItemInfo> dataSourceSort(List<ListItemInfo> list) {

        // A null or empty list comes back unchanged; otherwise the same list is changed in place
        // and returned.
        if (list != null && list.size() != 0) {
            refreshNewsTime(list);
        }
        return list;
    }

    /**
     * 刷列表是文章时间显示
     */
    private void refreshNewsTime(List<ListItemInfo> list) {

        // Positions count over all rows, ads included. For example, a news row at position 7 gets
        // 2分钟前 even if rows 0 to 6 are ads, and a row whose index is none of these five kinds
        // keeps its time.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIndex().equalsIgnoreCase("simage")
                    || list.get(i).getIndex().equalsIgnoreCase("nnews")
                    || list.get(i).getIndex().equalsIgnoreCase("nnews-city")
                    || list.get(i).getIndex().equalsIgnoreCase("wemedia")
                    || list.get(i).getIndex().equalsIgnoreCase("zhuanti")) {
                // Buckets of five: positions 0-4 get 刚刚, 5-9 get 2分钟前 and 10-14 get 5分钟前; news
                // rows from position 15 on keep their time.
                if (i < 5) {
                    list.get(i).setTime("刚刚");
                } else if (5 <= i && i < 10) {
                    list.get(i).setTime("2分钟前");
                } else if (10 <= i && i < 15) {
                    list.get(i).setTime("5分钟前");
                }
            }
        }
    }

    /**
     * 随机获取广告位置
     */
    private int getADRamPostion(int ADSize) {
        // ADSize must be positive, or nextInt throws; the one caller checks that the buffer is
        // non-empty first.
        int max = ADSize;
        int min = 0;
        Random random = new Random();
        // nextInt(max) already lies in 0..max-1 and the modulo by max+1 leaves it unchanged, so
        // the result is uniform over 0..ADSize-1. For example, a size of 3 gives 0, 1 or 2.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * 刷列表数据源是广告时
     */
    public List<ListItemInfo> insertADIntoNews(List<NewsInfo> newsInfo) {
        // Returns a new list. Rows with a null or unmatched index are dropped, and an ad slot with
        // no ad available adds nothing, so the result can be shorter than the input.
        List<ListItemInfo> buf = new ArrayList<>();
        // 插入广告
        if (newsInfo != null && newsInfo.size() > 0) {
            for (int i = 0; i < newsInfo.size(); i++) {
                if (newsInfo.get(i).getIndex() != null) {
                    if (newsInfo.get(i).getIndex().equalsIgnoreCase("simage")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("nnews")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("nnews-city")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("wemedia")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("zhuanti")) {// 新闻条目
                        buf.add(ListItemInfo.generate(newsInfo.get(i)));
                    } else if (newsInfo.get(i).getIndex().equalsIgnoreCase("baiduads")) {//百度广告
                        if (BaiduADMod.mBaiduAdBuffer != null && BaiduADMod.mBaiduAdBuffer.size() > 0) {
                            // With 3 buffered ads, successive slots take ads 0, 1, 2, 0 and so on.
                            // If the buffer has shrunk below the cursor, ad 0 is used and the
                            // cursor resets to 0.
                            ListItemInfo listBaidu = ListItemInfo.generate(BaiduADMod.mBaiduAdBuffer.
                                    get(postion_baidu < BaiduADMod.mBaiduAdBuffer.size() ? postion_baidu : 0));
                            buf.add(listBaidu);
                            postion_baidu++;
                            if (postion_baidu >= BaiduADMod.mBaiduAdBuffer.size()) {
                                postion_baidu = 0;
                            }
                        } else {//网易切换广告
                            // With no Baidu ads buffered, the slot takes a NetEase ad instead, and
                            // is dropped if there is none.
                            NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(mContext).
                                    getNetEaseAD(postion_neteasy);
                            if (netEaseADModel != null) {
                                buf.add(ListItemInfo.generate(netEaseADModel, false));
                            }
                        }
                    } else if (newsInfo.get(i).getIndex().equalsIgnoreCase("neteaseads")) {//网易广告
                        // The same NetEase lookup as the baiduads fallback above, but with an
                        // elraro fallback behind it.
                        NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(mContext).
                                getNetEaseAD(postion_neteasy);
                        if (netEaseADModel != null) {

                            buf.add(ListItemInfo.generate(netEaseADModel, false));
                        } else {
                            // If NetEase has nothing, this falls back to a elraro ad from
                            // AdvertUnion.
                            CompanyErobooAd.ItemsBean info = AdvertUnion.getInstance().getAcad();
                            if (info != null) {
                                buf.add(ListItemInfo.generate(info));
                            }
                        }
                    } else if (newsInfo.get(i).getIndex().equalsIgnoreCase("ads")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("adsbak")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("bds")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("cds")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("hangye")
                            || newsInfo.get(i).getIndex().equalsIgnoreCase("merchandise")) {
                        if (newsInfo.get(i) != null) {
                            // Server-supplied ad kinds are wrapped the same way as news rows,
                            // through ListItemInfo.generate on the NewsInfo.
                            buf.add(ListItemInfo.generate(newsInfo.get(i)));
                        } else {
                            CompanyErobooAd.ItemsBean info = AdvertUnion.getInstance().getAcad();
                            if (info != null) {
                                buf.add(ListItemInfo.generate(info));
                            }
                        }
                    }
                }
            }
        }
        return buf;
    }

    /**
     * Maps one existing item: news kinds are returned as the same object, baiduads picks a random
     * Baidu ad, neteaseads a NetEase ad, and other ad kinds are retyped. An item with a null or
     * unmatched index comes back unchanged. This overload never moves postion_baidu, and it
     * returns null when a baiduads slot finds neither Baidu nor NetEase ads.
     */
    public ListItemInfo insertADIntoNews(ListItemInfo itemInfo, String relationType, int index) {

        if (itemInfo != null && itemInfo.getIndex() != null) {

            if (itemInfo.getIndex().equalsIgnoreCase("simage")
                    || itemInfo.getIndex().equalsIgnoreCase("nnews")
                    || itemInfo.getIndex().equalsIgnoreCase("nnews-city")
                    || itemInfo.getIndex().equalsIgnoreCase("wemedia")
                    || itemInfo.getIndex().equalsIgnoreCase("zhuanti")) {// 新闻条目
                // The only change to a news item is the relation passed in by the caller.
                itemInfo.setNewsRelation(relationType);
            } else if (itemInfo.getIndex().equalsIgnoreCase("baiduads")) {//百度广告
                if (BaiduADMod.mBaiduAdBuffer != null && BaiduADMod.mBaiduAdBuffer.size() > 0) {
                    // Chosen at random, not by the round-robin cursor; the size check above keeps
                    // getADRamPostion's argument above 0.
                    itemInfo = ListItemInfo.generate(BaiduADMod.mBaiduAdBuffer.get(
                            getADRamPostion(BaiduADMod.mBaiduAdBuffer.size())));
                } else {//网易广告
                    NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(mContext).
                            getNetEaseAD(postion_neteasy);
                    if (netEaseADModel != null) {
                        itemInfo = ListItemInfo.generate(netEaseADModel, false);
                    } else {
                        // A null result means no ad of either kind was available for this slot.
                        itemInfo = null;
                    }
                }
            } else if (itemInfo.getIndex().equalsIgnoreCase("neteaseads")) {//网易广告
                NetEaseADModel netEaseADModel = NetEasyADMod.getInstance(mContext).
                        getNetEaseAD(postion_neteasy);
                if (netEaseADModel != null) {
                    itemInfo = ListItemInfo.generate(netEaseADModel, false);
                } else {
                    itemInfo = ListItemInfo.generate(AdvertUnion.getInstance().getAcad());
                }
            } else if (itemInfo.getIndex().equalsIgnoreCase("ads")
                    || itemInfo.getIndex().equalsIgnoreCase("adsbak")
                    || itemInfo.getIndex().equalsIgnoreCase("bds")
                    || itemInfo.getIndex().equalsIgnoreCase("cds")
                    || itemInfo.getIndex().equalsIgnoreCase("hangye")
                    || itemInfo.getIndex().equalsIgnoreCase("merchandise")) {
                // The row is kept, but retyped ELRARO so that a click opens
                // HotScrollowDetailActivity.
                itemInfo.newsType = ListItemInfo.NewsType.ELRARO;
            }
        }
        return itemInfo;
    }
}
