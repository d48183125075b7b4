/*
 * Central ad helper: it classifies list items into ad sources by their index, adds one
 * AdvertLogInfo per shown ad to the application-wide NewsApplication.advertLogInfosSet, and later
 * uploads that set as a single JSON batch and empties it. It also fetches a pool of ELRARO ads on
 * the shared executor and stores it in acadList, from which getAcad picks one at random. An upload
 * sends only the entries recordPostLog has added since the previous upload.
 */
package com.elraro.news.entity;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.commom.UserInfo;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告管理
 *
 */
public class AdvertUnion {

    /**
     * Created by getInstance on its first call; every later call returns the same object.
     */
    private static AdvertUnion sInstance;
    /**
     * Each name's position is the numeric image-type code written to the log: NOIMG is 0, BIGIMG
     * 1, SMALLIMG 2, BANNER 3, IMGGROUP 4, and so on in the order the constructor adds them.
     */
    private List<String> imgTypeList = new ArrayList<String>();
    /**
     * The latest ad pool. It is null until signalElraroAD gets a non-empty result or setAcadList
     * is called.
     */
    private ArrayList<CompanyErobooAd.ItemsBean> acadList;

    public static AdvertUnion getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertUnion();
        }
        return sInstance;
    }

    public AdvertUnion() {
        String[] imgType = {"NOIMG", "BIGIMG", "SMALLIMG", "BANNER", "IMGGROUP", "LunBoImage", "KaiPing", "Golden"};
        for (String it : imgType) {
            imgTypeList.add(it);
        }
    }

    /**
     * 广告类型
     */
    public String getResourceType(ListItemInfo itemInfo) {
        // A null or empty index gives NEWS. ads, bds, adsbak, merchandise, cds and hangye give
        // ELRARO, baiduads gives BAIDU and neteaseads gives NetEase. Anything else falls back to
        // NEWS. Matching ignores case.
        return TextUtils.isEmpty(itemInfo.getIndex()) ?
                ListItemInfo.NewsType.NEWS.toString() :
                (itemInfo.getIndex().equalsIgnoreCase("ads") ||
                        itemInfo.getIndex().equalsIgnoreCase("bds") || itemInfo.getIndex().equalsIgnoreCase("adsbak")
                        || itemInfo.getIndex().equalsIgnoreCase("merchandise") || itemInfo.getIndex().equalsIgnoreCase("cds") || itemInfo.getIndex().equalsIgnoreCase("hangye")) ?
                        ListItemInfo.NewsType.ELRARO.toString() :
                                itemInfo.getIndex().equalsIgnoreCase("baiduads") ?
                                        ListItemInfo.NewsType.BAIDU.toString() : itemInfo.getIndex().equalsIgnoreCase("neteaseads") ? ListItemInfo.NewsType.NetEase.toString() : ListItemInfo.NewsType.NEWS.toString();
    }

    /**
     * Returns a code from imgTypeList. Null ids, or images switched off, give 0. An empty id array
     * also gives 0. More than two ids give 4 whatever imgType says. With one or two ids the
     * upper-cased imgType is looked up, so "smallImg" gives 2, a null imgType gives 0, and a name
     * not in the list gives -1.
     */
    private int getImageTyep(ListItemInfo itemInfo) {
        int imageIndex;
        String[] sids = itemInfo.getImgSids();
        if (sids == null || !NewsApplication.isShowNewsImg) {
            imageIndex = imgTypeList.indexOf("NOIMG");
        } else {
            imageIndex = sids.length < 1 ? imgTypeList.indexOf("NOIMG") : sids.length > 2 ? imgTypeList.indexOf("IMGGROUP") : itemInfo.getImgType() == null ? 0 : imgTypeList.indexOf(itemInfo
                    .getImgType().toUpperCase());
        }
        return imageIndex;
    }

    /**
     * Appends one log entry for a shown ad. Nothing is sent here; delAdverLogInfo uploads the
     * accumulated entries.
     */
    public void recordPostLog(final ListItemInfo itemInfo, final Context mContext, String mkeyWords) {
        // Baidu items and items whose type prints as empty are never logged. NetEase items are
        // still logged below, and UpRecordADInfo.showSBADLines is also called for them on the
        // executor when imptracker is non-empty.
        if (TextUtils.isEmpty(itemInfo.getNewsType().toString()) || itemInfo.getNewsType().toString().equals(ListItemInfo.NewsType.BAIDU.toString()))
            return;
        if (itemInfo.getNewsType().toString().equals(ListItemInfo.NewsType.NetEase.toString())) {

            final NetEaseADModel netEaseADModel = (NetEaseADModel) itemInfo.getObject();
            if (netEaseADModel != null) {
                ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (netEaseADModel.getImptracker() != null && netEaseADModel.getImptracker().length > 0) {
                            UpRecordADInfo.showSBADLines((NetEaseADModel) itemInfo.getObject(), mContext, true);
                        }
                    }
                });

            }


        }
        AdvertLogInfo advertLogInfo = new AdvertLogInfo();
        advertLogInfo.setId(itemInfo.getId());
        advertLogInfo.setNet(NetworkUtil.getNetType(mContext));
        // Channel and platform are fixed values, and sid and ref are sent as empty strings.
        advertLogInfo.setChn("A0");
        advertLogInfo.setPf("2");
        advertLogInfo.setIt(getImageTyep(itemInfo));
        advertLogInfo.setGuid(NewsApplication.deviceId);
        advertLogInfo.setSid("");
        advertLogInfo.setIp(GeoInfo.getInstance().getIp());
        advertLogInfo.setCity(GeoInfo.getInstance().getCity(false));
        advertLogInfo.setLoc(GeoInfo.getInstance().getAddr());
        advertLogInfo.setUa(NewsApplication.ua);
        advertLogInfo.setRef("");
        advertLogInfo.setUrl(itemInfo.getUrl());
        advertLogInfo.setOpe(DeviceInfo.getOperatorName(mContext));
        advertLogInfo.setBra(DeviceInfo.getDeviceBrand());
        // Without a category, tit and kws are not set.
        if (itemInfo.getCategory() != null) {
            advertLogInfo.setTit(itemInfo.getCategory());
            advertLogInfo.setKws(itemInfo.getCategory());
        }
        advertLogInfo.setQ(mkeyWords);
        advertLogInfo.setJob(UserInfo.getInstance(mContext).getJob());
        advertLogInfo.setSex(UserInfo.getInstance(mContext).getSex());
        advertLogInfo.setItst(UserInfo.getInstance(mContext).getItst());
        advertLogInfo.setAge(UserInfo.getInstance(mContext).getAge());
        // This set is shared with delAdverLogInfo, which drains it.
        NewsApplication.advertLogInfosSet.add(advertLogInfo);
    }

    /**
     * 上传广告日志
     */
    public void delAdverLogInfo() {
        // A null or empty set sends nothing.
        if (NewsApplication.advertLogInfosSet != null &&
                NewsApplication.advertLogInfosSet.size() > 0) {
            NewsApplication.adlogMap.put("items", NewsApplication.advertLogInfosSet);
            NewsApplication.adlogMap.put("total", NewsApplication.advertLogInfosSet.size());
            // Circular reference detection is off, so fastjson writes repeated objects out in full
            // instead of as $ref placeholders.
            String jsonString = JSON.toJSONString(NewsApplication.adlogMap, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});
            DataRetrieve.getServiceObjectString("https://e.example/api/ad/slogs.htm", jsonString);
            // Both are cleared once the request call returns, so entries added after this point
            // wait for the next upload.
            NewsApplication.adlogMap.clear();
            NewsApplication.advertLogInfosSet.clear();
        }
    }


    /**
     * 获取广告，全局存放
     */
    public void signalElraroAD() {
        // Fetches ads on the executor, marks each as ELRARO and replaces the shared list. A null or
        // empty result keeps the previous list.
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field. The field changes only through setAcadList.
                final ArrayList<CompanyErobooAd.ItemsBean> acadList = TopNewsProcess.fetcheElraroNews(5, NewsApplication.deviceId);
                if (acadList != null && acadList.size() > 0) {
                    for (int i = 0; i < acadList.size(); i++) {
                        acadList.get(i).setIndex(ListItemInfo.NewsType.ELRARO.toString());
                    }
                    // Every entry is tagged before the list is published, so getAcad never returns
                    // an untagged entry from this batch.
                    setAcadList(acadList);
                }
            }
        });

    }


    public ArrayList<CompanyErobooAd.ItemsBean> getAcadList() {
        return acadList;
    }

    public void setAcadList(ArrayList<CompanyErobooAd.ItemsBean> acadList) {
        this.acadList = acadList;
    }

    /**
     * Returns null when no pool is stored. A stored empty list makes nextInt(0) throw
     * IllegalArgumentException. The generator is reseeded from device uptime on each call.
     */
    public CompanyErobooAd.ItemsBean getAcad() {
        CompanyErobooAd.ItemsBean appArcadBean = null;
        if (getAcadList() == null) {
            return appArcadBean;
        }
        Random r = new Random(SystemClock.elapsedRealtime());
        appArcadBean = getAcadList().get(r.nextInt(getAcadList().size()));
        return appArcadBean;
    }
}
