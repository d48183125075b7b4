/*
 * Requests native ads from the Baidu SDK and renders them into a single reusable row view, either
 * as a banner inside a LinearLayout or as a ListView footer. When Baidu fails or returns nothing,
 * an AsyncTask fetches an ad from the KuXian source in the background and renders it into the same
 * row. A NetEase renderer uses that row too. Footers are tracked in
 * NewsDetailActivity.videoFootview and the static tagFootView, so each new request first removes
 * the footers of the last one. signalBaiduADMod instead blocks its caller for up to one second on
 * a BDTSignal until the shared listener answers.
 */
package com.elraro.news.bll.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.elraro.news.R;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.KuXianAdResponse;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NetEaseADModel;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.UpRecordADInfo;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.BDTSignal;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.view.NewsTagView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class BaiduADMod {

    /**
     * Static, so it is shared by every instance. Each successful load clears it and refills it
     * with the new responses, and each entry then gets an impression recorded against mListView.
     */
    public static List<NativeResponse> mBaiduAdBuffer = new ArrayList<>();
    String adTitle, adlink;
    /**
     * Released by both callbacks of mBaiduNativeNetworkListener, so a failure ends the wait in
     * signalBaiduADMod as soon as a success does.
     */
    private BDTSignal mBaiduObtainSignal = new BDTSignal();
    private ListView mListView;
    /**
     * One inflated native_ad_row, reused by every renderer in this class. Each render overwrites
     * the image, texts, layout size and click listener left by the previous one.
     */
    private View convertView;
    /**
     * Holds the native_adSite text from the layout, saved before the NetEase or KuXian renderer
     * first overwrites it, so the Baidu renderer can put the original label back.
     */
    private CharSequence defaultAdSite;
    /**
     * Static, so a footer added by one instance is removed by the next footer request on any
     * instance.
     */
    private static View tagFootView;
    private List<NetEaseADModel> netEaseBigADList = new ArrayList<>();
    private NetEaseADModel netEaseADModel = null;
    public View footView;
    private KuXianAdResponse kuXianAdResponse;
    /**
     * Used only by signalBaiduADMod. It buffers the responses and records their impressions but
     * builds no view. On a null or empty load it still sets the signal, leaving the buffer
     * unchanged.
     */
    private BaiduNative.BaiduNativeNetworkListener mBaiduNativeNetworkListener = new BaiduNative.BaiduNativeNetworkListener() {
        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            mBaiduObtainSignal.setSignal();
        }

        @Override
        public void onNativeLoad(List<NativeResponse> nativeResponses) {

            if (nativeResponses != null && nativeResponses.size() > 0) {
                mBaiduAdBuffer.clear();
                for (NativeResponse nrAd : nativeResponses) {
                    mBaiduAdBuffer.add(nrAd);
                }
                for (int i = 0; i < mBaiduAdBuffer.size(); i++) {
                    final NativeResponse nrAd2 = mBaiduAdBuffer.get(i);
                    nrAd2.recordImpression(mListView);
                }
            }
            mBaiduObtainSignal.setSignal();
        }
    };

    /**
     * 利用ADId查询广告，最多等待1秒
     */
    public void signalBaiduADMod(Context mContext, ListView mListView, String ADId) {
        this.mListView = mListView;
        TopNewsProcess.fetchBaiduAd(mContext, mBaiduNativeNetworkListener, ADId);
        // Waits for at most 1000 ms. If the callback arrives later, mBaiduAdBuffer is still
        // refilled, but the caller has already moved on.
        mBaiduObtainSignal.waitSignal(1 * 1000);
    }

    /**
     * Does nothing when mContext is null. On a Baidu failure it falls back to addKuXianAdBanner.
     * On a null or empty load it leaves the container empty and does not change its visibility.
     */
    public void addBaiduViewNative(final Context mContext, final LinearLayout AD_Container) {

        if (mContext != null) {
            AD_Container.removeAllViewsInLayout();
            AD_Container.removeAllViews();
            BaiduNative baidu = new BaiduNative(mContext, "BAIDU_BANNER_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    addKuXianAdBanner(mContext, AD_Container);
                }

                @Override
                public void onNativeLoad(List<NativeResponse> nativeResponses) {

                    if (nativeResponses != null && nativeResponses.size() > 0) {
                        mBaiduAdBuffer.clear();
                        for (NativeResponse nrAd : nativeResponses) {
                            mBaiduAdBuffer.add(nrAd);
                        }
                        for (int i = 0; i < mBaiduAdBuffer.size(); i++) {
                            final NativeResponse nrAd2 = mBaiduAdBuffer.get(i);
                            nrAd2.recordImpression(mListView);
                        }

                        AD_Container.removeAllViews();
                        // Only the first response is rendered, even though every response has
                        // already had an impression recorded.
                        AD_Container.addView(updateView(nativeResponses, mContext));
                        AD_Container.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The policy value is passed through to the Baidu SDK as given.
            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
            baidu.makeRequest(requestParameters);
        }
    }

    /**
     * Renders only nativeResponses.get(0), so the caller must pass a non-empty list.
     */
    private View updateView(List<NativeResponse> nativeResponses, Context mContext) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // 屏幕宽
        int winWidth = dm.widthPixels;
        // 屏幕高
        int winHeight = dm.heightPixels;

        // Using the shorter side keeps the image at portrait width in landscape too. For example,
        // 1080x1920 gives width 1080 and height 1080*6/16 = 405, a 16:6 box; integer division
        // drops any remainder.
        int width = Math.min(winWidth, winHeight);
        int height = width * 6 / 16;
        final NativeResponse nrAd = nativeResponses.get(0);

        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.native_ad_row, null);
        AQuery aq = new AQuery(convertView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.native_main_image).getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        aq.id(R.id.native_main_image).image(nrAd.getImageUrl(), false, true);
        //描述
        aq.id(R.id.native_text).text(nrAd.getDesc()).visible();
        //标题
        aq.id(R.id.native_title).text(nrAd.getTitle());
        //广告来源
        aq.id(R.id.native_adlogo).image(nrAd.getAdLogoUrl(), false, true);
        // Restores the label that a NetEase or KuXian render wrote into the shared row. It stays
        // unchanged if neither has run yet.
        if (defaultAdSite != null) aq.id(R.id.native_adSite).text(defaultAdSite);

        // This is a second impression for the first ad, this time against the row itself; the
        // onNativeLoad callers have already recorded one against the list.
        nrAd.recordImpression(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nrAd.handleClick(v);
            }
        });
        return convertView;
    }

    /**
     * A null or empty list hides the shared row and returns it. Otherwise only the first model is
     * shown, and an empty text or title hides that field instead of leaving old content in it.
     */
    private View updateView(final Context mContext, List<NetEaseADModel> netEaseADModelList) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.native_ad_row, null);
        if (netEaseADModelList != null && netEaseADModelList.size() > 0) {
            netEaseADModel = netEaseADModelList.get(0);

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // 屏幕宽
            int winWidth = dm.widthPixels;
            // 屏幕高
            int winHeight = dm.heightPixels;

            int width = Math.min(winWidth, winHeight);
            int height = width * 6 / 16;

            if (netEaseADModel != null) {
                AsynImageLoader.showImageAsyn((ImageView) convertView.findViewById(R.id.native_main_image), netEaseADModel.getMainimage().toString(), R.drawable.nopic);
                if (!TextUtils.isEmpty(netEaseADModel.getText())) {
                    ((TextView) convertView.findViewById(R.id.native_text)).setText(netEaseADModel.getText());
                } else {
                    convertView.findViewById(R.id.native_text).setVisibility(View.GONE);

                }
                if (!TextUtils.isEmpty(netEaseADModel.getTitle())) {
                    ((TextView) convertView.findViewById(R.id.native_title)).setText(netEaseADModel.getTitle());
                    convertView.findViewById(R.id.native_title).setVisibility(View.VISIBLE);

                } else {
                    convertView.findViewById(R.id.native_title).setVisibility(View.GONE);
                }
                // The original label is saved only the first time, before "网易广告" overwrites it, so
                // later renders cannot save a source name by mistake.
                if (defaultAdSite == null) defaultAdSite = ((TextView) convertView.findViewById(R.id.native_adSite)).getText();
                ((TextView) convertView.findViewById(R.id.native_adSite)).setText("网易广告");

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.native_main_image).getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;

                final Intent intent = new Intent();
                final ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(mContext, intent);
                ListItemInfo listItemInfo = ListItemInfo.generate(netEaseADModel, false);
                // Called with true when the ad is bound, and again with false on each click after
                // the item intent runs.
                UpRecordADInfo.showSBADLines((NetEaseADModel) listItemInfo.getObject(), mContext, true);
                final ListItemInfo finalListItemInfo = listItemInfo;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itmeIntentImpl.itemIntentNext(finalListItemInfo, convertView);
                        UpRecordADInfo.showSBADLines((NetEaseADModel) finalListItemInfo.getObject(), mContext, false);
                    }
                });
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Reports only when the model has at least one impression tracker. It passes true, like the
     * bind-time call in updateView.
     */
    private void uploadShowRecord(NetEaseADModel netEaseADModel, Context mContext) {
        if (netEaseADModel.getImptracker() != null && netEaseADModel.getImptracker().length > 0) {
            UpRecordADInfo.showSBADLines(netEaseADModel, mContext, true);
        }
    }

    /**
     * Does nothing beyond removing the old footers when mContext is null. A failure, or a load
     * with no responses, both fall back to addKuXianAdvOnBtm, which adds the tag view itself.
     */
    public void addBaiduBigAdvBtm(final Context mContext, final ListView mListView, final NewsInfo newsInfo) {
        // Removes the footers left by an earlier call before requesting a new one, so repeated
        // calls do not stack ad footers. This happens even when the context is null.
        mListView.removeFooterView(NewsDetailActivity.videoFootview);
        mListView.removeFooterView(tagFootView);

        if (mContext != null) {
            BaiduNative baidu = new BaiduNative(mContext, "BAIDU_BIG_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    addKuXianAdvOnBtm(mContext, mListView, newsInfo);
                }

                @Override
                public void onNativeLoad(List<NativeResponse> nativeResponses) {
                    if (nativeResponses != null && nativeResponses.size() > 0) {
                        mBaiduAdBuffer.clear();
                        for (NativeResponse nrAd : nativeResponses) {
                            mBaiduAdBuffer.add(nrAd);
                        }
                        for (int i = 0; i < mBaiduAdBuffer.size(); i++) {
                            final NativeResponse nrAd = mBaiduAdBuffer.get(i);
                            nrAd.recordImpression(mListView);
                        }
                        footView = updateView(nativeResponses, mContext);
                        // Storing the footer in the shared static lets the next call of this
                        // method or addKuXianAdvOnBtm remove it before adding a new one.
                        NewsDetailActivity.videoFootview = footView;
                        mListView.addFooterView(NewsDetailActivity.videoFootview);
                        // The tag grid is added after the ad footer, so it sits below the ad in
                        // the list.
                        addTagViewOnBtm(mListView, newsInfo, mContext);
                    } else {
                        addKuXianAdvOnBtm(mContext, mListView, newsInfo);
                    }
                }
            });
            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
            baidu.makeRequest(requestParameters);
        }
    }

    /**
     * Adds the tag grid only when newsInfo has at least one jian tag. Any exception while building
     * or adding it is printed and skipped, so the list keeps its ad footer.
     */
    private void addTagViewOnBtm(ListView mListView, NewsInfo newsInfo, Context mContext) {
        try {
            if (newsInfo != null && newsInfo.getJianTags() != null && newsInfo.getJianTags().length > 0) {
                tagFootView = new NewsTagView(mContext).getGridView(newsInfo);
                mListView.addFooterView(tagFootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the old footers again, because this method is also reached directly and not only as
     * the Baidu fallback. The request runs in doInBackground, and the list changes in
     * onPostExecute on the main thread. When no KuXian ad arrives, the tag view is still added.
     */
    public void addKuXianAdvOnBtm(final Context mContext, final ListView mListView, final NewsInfo newsInfo) {
        mListView.removeFooterView(NewsDetailActivity.videoFootview);
        mListView.removeFooterView(tagFootView);
        if (mContext != null) {
            String wifiInfo = NetworkUtil.getAllNetInfoString(mContext);
            new AsyncTask<String, Void, KuXianAdResponse>() {
                @Override
                protected KuXianAdResponse doInBackground(String... strings) {
                    KuXianAdResponse kuXianAdResponse = null;
                    // Only the first response in the returned list is used. Null or an empty list
                    // yields null, so no ad footer is added.
                    List<KuXianAdResponse> kuXianAd = TopNewsProcess.getKuXianRes(mContext, "KUXIAN_MEDIA_ID", "KUXIAN_AD_SPACE_ID");
                    kuXianAdResponse = ((kuXianAd != null && kuXianAd.size() > 0) ? kuXianAd.get(0) : null);
                    return kuXianAdResponse; //获取广告
                }

                @Override
                protected void onPostExecute(KuXianAdResponse kuXianAdResponse) {
                    if (kuXianAdResponse != null && mListView != null) {
                        NewsDetailActivity.videoFootview = updateKuXianView(mContext, kuXianAdResponse);
                        mListView.addFooterView(NewsDetailActivity.videoFootview);
                    }
                    addTagViewOnBtm(mListView, newsInfo, mContext);
                }

            }.execute(wifiInfo);
        }

    }

    /**
     * Replaced on each updateKuXianView call. The click report reads clickUrlList when it runs,
     * so it sends the URLs of the most recently bound ad.
     */
    List<String> clickUrlList = new ArrayList<>();
    /**
     * Replaced with the impression URL list of the latest bound ad. It can become null when that
     * event carries no URLs.
     */
    List<String> notifyUrl = new ArrayList<>();

    /**
     * Fills the shared row from the first ad and its first creative. A null response hides the
     * row. An ad list that is null or empty returns the row with its previous contents untouched.
     */
    private View updateKuXianView(final Context mContext, KuXianAdResponse kuXianAdResponse) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.native_ad_row, null);
        if (kuXianAdResponse != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // 屏幕宽
            int winWidth = dm.widthPixels;
            // 屏幕高
            int winHeight = dm.heightPixels;

            int width = Math.min(winWidth, winHeight);
            int height = width * 6 / 16;
            if (kuXianAdResponse.getAds() == null || kuXianAdResponse.getAds().size() == 0) {
                return convertView;
            }
            KuXianAdResponse.AdsBean adsBean = kuXianAdResponse.getAds().get(0);
            String imageUrl = "";
            // An empty creative list makes get(0) throw. The exception is caught, and imageUrl
            // stays "" for the image loader.
            try {
                if (adsBean.getCreative() != null && adsBean.getCreative().get(0) != null && adsBean.getCreative().get(0).getAdm() != null) {
                    imageUrl = adsBean.getCreative().get(0).getAdm().getSource();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AsynImageLoader.showImageAsyn((ImageView) convertView.findViewById(R.id.native_main_image), imageUrl, R.drawable.nopic);
            // KuXian ads show no description, so the text line is hidden rather than left with the
            // previous ad's text.
            convertView.findViewById(R.id.native_text).setVisibility(View.GONE);
            if (defaultAdSite == null) defaultAdSite = ((TextView) convertView.findViewById(R.id.native_adSite)).getText();
            ((TextView) convertView.findViewById(R.id.native_adSite)).setText("酷现广告");

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.native_main_image).getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            // Returns before any event handling when there is no creative, so no impression is
            // reported and no click listener is set.
            if (adsBean.getCreative() == null || adsBean.getCreative().size() == 0) {
                return convertView;
            }
            final Intent intent = new Intent();
            List<String> uploadUrlList = new ArrayList<>();
            KuXianAdResponse.AdsBean.CreativeBean.InteractionBean interactionBean = adsBean.getCreative().get(0).getInteraction();
            KuXianAdResponse.AdsBean.CreativeBean.AdmBean adm1 = adsBean.getCreative().get(0).getAdm();
            List<KuXianAdResponse.AdsBean.CreativeBean.EventtrackBean> eventBeanList = adsBean.getCreative().get(0).getEventtrack();
            // Type 1 events report the impression as soon as the ad is bound, not when it is
            // scrolled into view. Type 2 events wire the click. An event without type 2 leaves any
            // click listener from an earlier bind on the shared row in place.
            if (eventBeanList != null && eventBeanList.size() > 0) {
                for (int i = 0; i < eventBeanList.size(); i++) {
                    int eventType = eventBeanList.get(i).getEvent_type();
                    if (eventType == 1) {
                        final List<String> showUrls = eventBeanList.get(i).getNotify_url();
                        notifyUrl = showUrls;
                        if (showUrls != null && showUrls.size() > 0) {
                            //曝光上报
                            ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (int j = 0; j < showUrls.size(); j++) {
                                        KLog.a("展现   " + showUrls.get(j));
                                        DataRetrieve.getInstance().getHttpData(showUrls.get(j));
                                    }
                                }
                            });
                        }
                    } else if (eventType == 2) {
                        clickUrlList = eventBeanList.get(i).getNotify_url();
                        // Replacing null with an empty list lets the click reporter loop without a
                        // null check.
                        if (clickUrlList == null) clickUrlList = new ArrayList<>();
                        // interactionBean comes from the first creative and is read only here,
                        // when a type 2 event is present.
                        adlink = interactionBean.getUrl();

                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // adTitle and adlink are fields read when the click happens, so a
                                // later bind that resets adlink changes what this listener passes.
                                intent.putExtra("title", adTitle);
                                intent.putExtra("adlink", adlink);
                                intent.putExtra("fromType", "tradeUnion");
                                intent.setClass(mContext, HotScrollowDetailActivity.class);
                                mContext.startActivity(intent);
                                //点击上报
                                ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int j = 0; j < clickUrlList.size(); j++) {
                                            KLog.a("点击   " + clickUrlList.get(j));
                                            DataRetrieve.getInstance().getHttpData(clickUrlList.get(j));
                                        }
                                    }
                                });


                            }
                        });

                    }
                }
            }


        } else {
            convertView.setVisibility(View.GONE);

        }

        return convertView;

    }


    /**
     * Does nothing when mContext is null. A null response hides the container. Otherwise its
     * children are replaced by the shared row and it is made visible.
     */
    public void addKuXianAdBanner(final Context mContext, final LinearLayout AD_Container) {
        if (mContext != null) {
            String wifiInfo = NetworkUtil.getAllNetInfoString(mContext);
            new AsyncTask<String, Void, KuXianAdResponse>() {
                @Override
                protected KuXianAdResponse doInBackground(String... strings) {
                    KuXianAdResponse kuXianAdResponse = null;
                    List<KuXianAdResponse> kuXianAd = TopNewsProcess.getKuXianRes(mContext, "KUXIAN_MEDIA_ID", "KUXIAN_AD_SPACE_ID");
                    kuXianAdResponse = ((kuXianAd != null && kuXianAd.size() > 0) ? kuXianAd.get(0) : null);
                    return kuXianAdResponse; //获取广告
                }

                @Override
                protected void onPostExecute(KuXianAdResponse kuXianAdResponse) {
                    if (kuXianAdResponse != null) {
                        AD_Container.removeAllViews();
                        AD_Container.addView(updateKuXianView(mContext, kuXianAdResponse));
                        AD_Container.setVisibility(View.VISIBLE);
                    } else {
                        AD_Container.setVisibility(View.GONE);
                    }
                }

            }.execute(wifiInfo);
        }

    }

}
