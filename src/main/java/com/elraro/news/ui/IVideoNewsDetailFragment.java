/*
 * Shows one video news item and keeps the app-wide video player (NewsApplication.aliVideoPlayView)
 * attached to this screen. onAttach reads the arguments, and onCreateView runs initView. initView
 * attaches or restarts the player, builds the list and its header, and starts a background load.
 * The loaded NewsInfo reaches updateHeadView through mHandler. Collecting while logged out is
 * stored in favHashMap and sent from onResume after login. A self-repeating handler message
 * reports read time every 3 seconds until onDestroy removes it.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.elraro.news.R;
import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.entity.Video;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.util.FlowLayoutUtil;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.util.share.ShareUtils;
import com.elraro.news.view.AliVideoPlayView;
import com.elraro.news.view.FlowLayout;
import com.elraro.news.view.NewsShortCommentsView;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 视频详情页Fragment
 *
 */
public class IVideoNewsDetailFragment extends BaseDetailFragment implements View.OnClickListener {

    private static final String TAG = "IVideoNewsDetailFrag";

    /**
     * Static, so it is shared by every instance; onDestroyView clears it only while it still
     * points at this instance's own bar, leaving a newer instance's bar in place.
     */
    public static View comment_share_linear;
    private TextView collect_text;//收藏
    private TextView comment_number;//评论
    private PullToRefreshListView ptr_listView;
    private View headView;


    private NewsShortCommentsView newsShortCommentsView;

    private MixDetailAdapter mixDetailAdapter;
    private RelativeLayout tv_wechat;
    private RelativeLayout tv_pengyouquan;
    private RelativeLayout tv_sinaweibo;
    public LinearLayout videoContainer;
    private Activity act;
    private String newsId;
    private String fromType;
    private int is2bupload;
    /**
     * Single listener set through addOnBackStackChangedListener; the back button calls it
     * directly, so without one the back button does nothing.
     */
    private FragmentManager.OnBackStackChangedListener backListener;
    private ImageView loadNewsDetailGif;
    private String index;
    /**
     * The same list object is handed to MixDetailAdapter and NewsShortCommentsView, so it is
     * cleared in place (refresh, onDestroy) rather than replaced.
     */
    private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<>();

    /**
     * Null until onPostExecute builds it from a loaded NewsInfo, and set back to null by refresh;
     * the share, collect-result and comment paths check it before use.
     */
    private ListItemInfo newsItemInfo;
    private TextView newsTitle;
    private TextView video_site;
    private TextView video_summary;
    private TextView video_relief;
    private NewsInfo videoSecInfo;
    private TextView totalcomment_num;
    // 点赞人数
    private TextView agree_num;
    private TextView publish_comments;
    private RelativeLayout comment_Layout_bottom;
    private RelativeLayout share_Layout;
    private RelativeLayout collect_Layout;
    public LinearLayout agree_Layout;
    public LinearLayout comment_Layout;
    private FlowLayout flowLayout;
    public SharedPreferences mPreferences;
    public LinearLayout AD_Container;
    private GetCoinStrategy getCoinStrategy;
    /**
     * Start of the reading period, set in initView and sent as the start time by each
     * getRecordeUaPost call.
     */
    private long stattReadTime;

    /**
     * arguType is written into the bundle, but onAttach reads only the other four keys.
     */
    public static IVideoNewsDetailFragment newInstance(String newsId, String index, int is2bupload, String fromType,
                                                       int arguType) {
        IVideoNewsDetailFragment fg = new IVideoNewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsId", newsId);
        bundle.putString("index",index);
        bundle.putInt("is2bupload",is2bupload);
        bundle.putString("fromType",fromType);
        bundle.putInt("arguType",arguType);
        fg.setArguments(bundle);
        return fg;
    }

    public void addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener backListener) {
        this.backListener = backListener;
    }

    public IVideoNewsDetailFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Arguments are read here rather than in onCreate. A missing string key gives null and a
     * missing int gives 0, and a null newsId makes initListViewData skip the load.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            index = bundle.getString("index");
            is2bupload = bundle.getInt("is2bupload");
            fromType = bundle.getString("fromType");
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_my_video_detail_fg,
                container, false);
        initView();
        return rootView;
    }

    /**
     * Each stage has its own try, so a failure while attaching the player does not stop the list
     * and the load. The loading gif stays visible until onPostExecute hides it.
     */
    private void initView() {
        stattReadTime = System.currentTimeMillis();
        loadNewsDetailGif = (ImageView) rootView.findViewById(R.id.gif_movie);
        loadNewsDetailGif.setVisibility(View.VISIBLE);
        Glide.with(act).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
        rootView.findViewById(R.id.back_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (backListener != null) {
                            backListener.onBackStackChanged();
                        }
                    }
                });

        try {
            videoContainer = (LinearLayout) rootView.findViewById(R.id.videoContainer);
            // A player that already exists is moved into this container with this activity as
            // context. Without one, the container stays empty and onPostExecute calls refresh to
            // create it.
            if (NewsApplication.aliVideoPlayView != null) {
                NewsApplication.aliVideoPlayView.resetContext(act);
                videoContainer.addView(NewsApplication.aliVideoPlayView);
                videoContainer.setOrientation(LinearLayout.VERTICAL);
                NewsApplication.aliVideoPlayView.startFromDetail();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        try {
            initListViewData();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        getCoin();
    }

    /**
     * Pending collect request recorded while logged out, with keys newsid, newsindex and userid.
     * onResume uses only the first two and encrypts the then-current user id again. favHashMap_obj
     * holds the result handler and is cleared together with it.
     */
    private Map<String, String> favHashMap = new HashMap<String, String>();
    private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();

    /**
     * The strategy reads newsItemInfo when a share reward is reported with type 3, not when it is
     * built. share() returns early while newsItemInfo is null, so that path always has an item.
     */
    void getCoin() {
        getCoinStrategy = new GetCoinStrategy() {

            @Override
            public void getCoinShare() {
                UserUtils.getInstance().updateUserCoin(newsItemInfo.getId(), newsItemInfo.getTitle(), "nnews", 3, RSAUtils.encrypt(UserUtils.getUserId(act)), act, "");

            }
        };
    }

    /**
     * Pull-to-refresh is off, so the list only scrolls. The header is added as non-selectable
     * before setAdapter, which older Android versions require. The adapter receives newsItemInfo
     * as it is at this moment.
     */
    private void initListView() {
        ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
        ptr_listView.requestDisallowInterceptTouchEvent(false);
        ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
        ptr_listView.getRefreshableView().setDividerHeight(1);
        ptr_listView.setPullRefreshEnabled(false);
        headView = getHeadView();
        ptr_listView.getRefreshableView().addHeaderView(headView, null, false);
        comment_share_linear = (LinearLayout) rootView.findViewById(R.id.comment_share_linear);
        mixDetailAdapter = new MixDetailAdapter(act, newsTypeModelsList, newsItemInfo);
        bDetailMoreCall(mixDetailAdapter);
        ptr_listView.getRefreshableView().setAdapter(mixDetailAdapter);
        comment_Layout_bottom = (RelativeLayout) rootView.findViewById(R.id.comment_Layout);
        comment_Layout_bottom.setOnClickListener(this);
        collect_text = (TextView) rootView.findViewById(R.id.collect_text);
        publish_comments = (TextView) rootView.findViewById(R.id.publish_comments);
        comment_number = (TextView) rootView.findViewById(R.id.comment_number);
        publish_comments.setOnClickListener(this);
        share_Layout = (RelativeLayout) rootView.findViewById(R.id.share_Layout);
        share_Layout.setOnClickListener(this);
        collect_Layout = (RelativeLayout) rootView.findViewById(R.id.collect_Layout);
        collect_Layout.setOnClickListener(this);
    }

    /**
     * The local rootView shadows the field; every view found here belongs to the header, not the
     * fragment layout.
     */
    private View getHeadView() {
        View rootView = LayoutInflater.from(act).inflate(R.layout.news_videodetail_summary, null);
        newsTitle = (TextView) rootView.findViewById(R.id.news_title);
        video_site = (TextView) rootView.findViewById(R.id.video_site);
        video_summary = (TextView) rootView.findViewById(R.id.video_summary);
        video_relief = (TextView) rootView.findViewById(R.id.video_relief);

        flowLayout = (FlowLayout) rootView.findViewById(R.id.fl_tag);
        agree_Layout = (LinearLayout) rootView.findViewById(R.id.agree_Layout);
        agree_Layout.setOnClickListener(this);
        comment_Layout = (LinearLayout) rootView.findViewById(R.id.disagree_Layout);
        comment_Layout.setOnClickListener(this);

        agree_num = (TextView) rootView.findViewById(R.id.agree_num);
        totalcomment_num = (TextView) rootView.findViewById(R.id.totalcomment_num);

        tv_wechat = (RelativeLayout) rootView.findViewById(R.id.tv_wechat);
        tv_pengyouquan = (RelativeLayout) rootView.findViewById(R.id.tv_pengyouquan);
        tv_sinaweibo = (RelativeLayout) rootView.findViewById(R.id.tv_sinaweibo);
        tv_wechat.setOnClickListener(this);
        tv_pengyouquan.setOnClickListener(this);
        tv_sinaweibo.setOnClickListener(this);

        AD_Container = (LinearLayout) rootView.findViewById(R.id.AD_Container);
        return rootView;
    }

    private void updateHeadView(NewsInfo secondeInfo) {
        videoSecInfo = secondeInfo;
        newsTitle.setText(secondeInfo.getTitle());
        video_site.setText(secondeInfo.getSite() + "  " + secondeInfo.getTime());

        if (secondeInfo.getIs2bupload() == 1) {
            video_summary.setText(secondeInfo.getSummary());
        }

        videoSecInfo.getWeMediaId();
        if (videoSecInfo.getIs2bupload() == 0) {
            // 控制文字超链
            video_relief.setHighlightColor(getResources().getColor(R.color.blue));
            String copyrightStr = getResources().getString(R.string.copyright1);
            SpannableString spanableInfo = new SpannableString(copyrightStr + "查看原文");
            Clickable clickableSpan = new Clickable(new CopyRightClickListener(videoSecInfo.getTitle(), videoSecInfo.getUrl()));
            spanableInfo.setSpan(clickableSpan, spanableInfo.length() - 4, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            video_relief.setText(spanableInfo);
            // Spans only receive clicks when LinkMovementMethod is set on the TextView.
            video_relief.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            video_relief.setText(getResources().getString(R.string.copyright2));
        }

        agree_num.setText(TopDownOperate.getInstance().getPraiseStr(secondeInfo));

        FlowLayoutUtil.getInstance().newsTagCanvas(act, secondeInfo, flowLayout);
        BaiduADMod mBaiduADMod = new BaiduADMod();
        mBaiduADMod.addBaiduViewNative(act, AD_Container);
        //评论
        comment_number.setText("");
        comment_number.setVisibility(View.GONE);
        newsShortCommentsView = new NewsShortCommentsView(act, mixDetailAdapter, newsTypeModelsList, secondeInfo, totalcomment_num, ptr_listView.getRefreshableView(), comment_number);
        newsShortCommentsView.refreshComments();
        // The collect button's selected state mirrors the server's favourite flag; mCollectHandler
        // flips it after each successful request.
        collect_text.setSelected(secondeInfo.isFav());

        // Passes the item's video ad to the player when one exists.
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.video.setVideoAD(secondeInfo.getVideoAD());
        }

    }


    /**
     * Also runs again from refresh after the old header is removed, so it builds a fresh header
     * and adapter each time. removeMessages(1) before sending keeps only one 3-second reporting
     * loop running however often this runs.
     */
    private void initListViewData() {
        initListView();
        if (!TextUtils.isEmpty(newsId)) {
            loadVideoNewsDetail();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * The shared player is destroyed and set to null, so the next detail screen creates a new one.
     * Cancelling the task keeps onPostExecute from running against released views, and removing
     * every handler message ends the reporting loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onDestroy();
            NewsApplication.aliVideoPlayView = null;
        }
        if (loadNewsDetailGif != null) {
            loadNewsDetailGif = null;
        }
        if (newsTypeModelsList != null) {
            newsTypeModelsList.clear();
        }
        mixDetailAdapter = null;
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
            mGetDataTask = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The pending map is cleared before the request is submitted, so a later resume cannot send
     * the same collect twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
        if (!favHashMap.isEmpty() && SharedPreferencesUtils.getBoolean(act, "is_login")) {
            final String favId = favHashMap.get("newsid");
            final String favIndex = favHashMap.get("newsindex");
            favHashMap.clear();
            favHashMap_obj.clear();
            ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    TopNewsProcess.addFav(favId, favIndex, RSAUtils.encrypt(UserUtils.getUserId(act)), mCollectHandler);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }
    }

    private AsyncTask<String, Void, NewsInfo> mGetDataTask;

    /**
     * doInBackground returns null when the network is off or newsId is empty, and a successful
     * result is also saved to read history with type 0. In onPostExecute any null result shows the
     * no-network dialog, and a result is passed to updateHeadView as message 0.
     */
    private void loadVideoNewsDetail() {

        mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {

            @Override
            protected NewsInfo doInBackground(String... arg0) {
                NewsInfo videoNewsDetail = null;
                String userid = UserUtils.getUserId(act);
                String userId = RSAUtils.encrypt(userid);
                if (NetworkUtil.isNetworkEnable(act) && !TextUtils.isEmpty(newsId)) {
                    videoNewsDetail = TopNewsProcess.videoNewsDetail(newsId, index, NewsApplication.deviceId, userId, act, is2bupload, fromType);
                    if (videoNewsDetail != null) {
                        ListItemInfo item = ListItemInfo.generate(videoNewsDetail);
                        HistoryRecord record = new HistoryRecord(item.getId(), 0, item);
                        saveReadHistoy(record);
                    }
                }
                return videoNewsDetail;
            }

            @Override
            protected void onPostExecute(NewsInfo result) {
                if (loadNewsDetailGif != null) {
                    loadNewsDetailGif.setVisibility(View.GONE);
                }
                if (result != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    showBottomBar();
                    newsItemInfo = ListItemInfo.generate(result);
                    // When no player is attached yet, refresh creates one. refresh also rebuilds
                    // the list and starts a second load of the same id. That load finds the player
                    // in place and only updates the header.
                    if (videoContainer.getChildAt(0) == null) {
                        refresh(newsItemInfo);
                    }
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        };
        mGetDataTask.execute();
    }

    /**
     * Looks the bar up inside this fragment's own layout rather than through the static field, so
     * another instance's bar is never affected. It becomes visible only after a successful load.
     */
    private void showBottomBar() {
        View bar = rootView != null ? rootView.findViewById(R.id.comment_share_linear) : null;
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 点赞
            case R.id.agree_Layout:
                // The praise request runs on the shared executor. listItemInfo fixes the item at
                // click time, so a later refresh does not change which item is praised. Only a
                // valid result posts message 2, which updates the count and plays the animation.
                final TopDownOperate topDownOperate = TopDownOperate.getInstance();
                if (topDownOperate != null) {
                    final ListItemInfo listItemInfo = newsItemInfo;
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean isValidResult = topDownOperate.newsAgreeOrDis(act, 1, listItemInfo, "thumbup");
                            if (isValidResult) {
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                }
                break;
            // 发表评论
            case R.id.disagree_Layout:
            case R.id.publish_comments:
                startCommentActivity(false);
                break;
            // 微信分享
            case R.id.tv_wechat:
                share(Wechat.NAME, getCoinStrategy);
                break;
            // 微信朋友分享
            case R.id.tv_pengyouquan:
                share(WechatMoments.NAME, getCoinStrategy);
                break;
            // 新浪微博分享
            case R.id.tv_sinaweibo:
                share(SinaWeibo.NAME, getCoinStrategy);
                break;
            // 评论列表
            case R.id.comment_Layout:
                startCommentActivity(true);
                break;
            case R.id.collect_Layout:
                // 收藏
                if (SharedPreferencesUtils.getBoolean(act, "is_login")) {
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            TopNewsProcess.addFav(newsId, index, RSAUtils.encrypt(UserUtils.getUserId(act)), mCollectHandler);
                        }
                    });
                } else {
                    // When not logged in, the request parameters and the result handler are stored
                    // before the login screen opens. onResume sends the request once logged in.
                    favHashMap.put("newsid", newsId);
                    favHashMap.put("newsindex", index);
                    favHashMap.put("userid", RSAUtils.encrypt(UserUtils.getUserId(act)));
                    favHashMap_obj.put("mCollectHandler", mCollectHandler);
                    ScreenUtil.gotoJumpActivity(act, LoginActivity.class);
                }
                break;
            // The share dialog opens only once the detail has loaded.
            case R.id.share_Layout:
                if (newsItemInfo != null) {
                    showShareDialog();
                }
                break;
            default:
                break;
        }
    }



    /**
     * 打开评论列表或发表评论页
     *
     * @param isList true 打开评论列表，false 打开发表评论页
     */
    public void startCommentActivity(boolean isList) {
        // Does nothing until the detail has loaded. The upload flag is sent as a string with a
        // "4=" prefix; for example, is2bupload 1 becomes "4=1". An empty title falls back to the
        // item's content.
        if (newsItemInfo != null) {
            String newsType = "nnews";
            String is2bupload = "4=" + newsItemInfo.getIs2bupload();
            String title = newsItemInfo.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = newsItemInfo.getContent();
            }
            if (isList){
                NewsCommentsActivity.actionStart(this, newsItemInfo.getId(), newsType, is2bupload, title);
            }else {
                AffirmComments.actionStart(this,newsItemInfo.getId(),newsType,is2bupload,"",title);
            }
        }
    }

    /**
     * Branches on resultCode, not requestCode. 1000 means a comment was posted: the short comments
     * reload, and a coin update with type 4 is sent using BaseActivity.userId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // 评论
            case 1000:
                if (newsShortCommentsView != null) {
                    newsShortCommentsView.refreshComments();
                }

                UserUtils.getInstance().updateUserCoin(newsItemInfo.getId(), newsItemInfo.getTitle(), "nnews", 4, BaseActivity.userId, act, "评论完成");

                break;
        }
    }

    /**
     * The dialog asks for the entity through the callback, so it uses newsItemInfo as it is at
     * share time, not when the dialog opened.
     */
    public void showShareDialog() {
        // 分享
        new ShareDialog(act,false, new ShareDialog.OnShareListener() {

            @Override
            public ShareEntity share() {
                return genShareEntity();
            }
        }).show();
    }


    /**
     * Returns an empty entity while newsItemInfo is null; otherwise every field comes from the
     * loaded item, and the type is fixed to video.
     */
    private ShareEntity genShareEntity() {
        ShareEntity entity = new ShareEntity();
        if (newsItemInfo != null) {
            entity.setShareTitle(newsItemInfo.getTitle());
            String shareFenXiangText = newsItemInfo.fenXiang;
            entity.setShareText(shareFenXiangText);
            entity.setShareUrl(newsItemInfo.getDetailPath());
            entity.setShareImageUrl(getShareImg(newsItemInfo));
            entity.setShareAuthor(newsItemInfo.getSite());
            entity.setFromType("from_news");
            entity.setNewsType("video");
        }
        return entity;
    }

    /**
     * Only the direct platform buttons add the prefix; a title "Foo" is shared as "[视频]Foo". The
     * share dialog path uses the plain title.
     */
    private void share(String paltformName, GetCoinStrategy getCoinStrategy) {
        if (newsItemInfo == null) {
            return;
        }
        ShareEntity shareEntity = genShareEntity();
        shareEntity.setShareTitle("[视频]" + shareEntity.getShareTitle());
        ShareUtils.showShareSDK(act, paltformName, shareEntity, false, getCoinStrategy);
    }

    /**
     * Created on the main thread with the fragment, so messages posted from the executor and the
     * AsyncTask are handled on the UI thread. 0 fills the header, 1 shows the no-network dialog, 2
     * refreshes the praise count.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogShow(act, "暂无网络，请检查网络设置");
                    break;
                case 0:
                    NewsInfo newsInfo = (NewsInfo) msg.obj;
                    updateHeadView(newsInfo);
                    break;
                case 2:
                    TopDownOperate topDownOperate = TopDownOperate.getInstance();
                    // The NewsInfo is taken from getObject first, then from getNewsInfo when that
                    // is null.
                    NewsInfo secondeInfo = (NewsInfo) newsItemInfo.getObject();
                    if (secondeInfo == null) {
                        secondeInfo = newsItemInfo.getNewsInfo();
                    }
                    agree_num.setText(topDownOperate.getPraiseStr(secondeInfo));

                    topDownOperate.animationPlus(act, agree_Layout);

                    break;
            }
        }
    };
    /**
     * 0 and 2 only show a toast. On 1 the message depends on the old flag, and the flag is then
     * inverted. Unfavouriting also sends the broadcast that refreshes the favourites list. With no
     * item loaded, case 1 does nothing.
     */
    Handler mCollectHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    NewsApplication.showShortToast("收藏失败!");
                    return;
                case 1:
                    if (newsItemInfo == null) {
                        break;
                    }
                    if (newsItemInfo.isFav()) {
                        NewsApplication.showShortToast("取消收藏成功!");
                        //刷新收藏页

                        Intent intent = new Intent("com.favlistrefresh.broadcast");
                        act.sendBroadcast(intent, null);
                    } else {
                        NewsApplication.showShortToast("收藏成功!");
                    }
                    newsItemInfo.setFav(!newsItemInfo.isFav());
                    collect_text.setSelected(newsItemInfo.isFav());
                    break;
                case 2:
                    NewsApplication.showShortToast("操作失败!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the static bar only if it is this instance's own, then sends one final read record.
     * Its end time is now plus 1 to 1000 ms, since nextInt(1000) gives 0 to 999 and 1 is added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && comment_share_linear == rootView.findViewById(R.id.comment_share_linear)) {
            comment_share_linear = null;
        }
        getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
    }

    /**
     * Switches the screen to another item. The container is emptied, and a player is created if
     * none exists. Its cover is the first non-empty image id; for example, ["", "a"] gives "a".
     * Timing then restarts, the old header and footer are removed, the list is cleared, and
     * initListViewData loads the new id.
     */
    public void refresh(ListItemInfo newItem) {
        if (videoContainer != null) {
            videoContainer.removeAllViews();
            if (NewsApplication.aliVideoPlayView == null) {
                NewsApplication.aliVideoPlayView = new AliVideoPlayView(act);
                String imgUrl = "";
                // The loop stops at the first non-empty entry; when all entries are empty or
                // missing, the cover stays "".
                if (newItem.getImgSids() != null && newItem.getImgSids().length > 0) {
                    for (String str : newItem.getImgSids()) {
                        if (!TextUtils.isEmpty(str)) {
                            imgUrl = str;
                            break;
                        }
                    }
                }
                Video mVideo = new Video();
                mVideo.setId(newItem.getId());
                mVideo.setTitle(newItem.getTitle());
                mVideo.setImagePath(imgUrl);
                mVideo.setVideoPath(newItem.getVideoDecodUrl());
                mVideo.setDetailPath(newItem.getDetailPath());
                mVideo.setVideoAD(newItem.getVideoAD());
                mVideo.setTotalTime(newItem.getTotalTime());
                NewsApplication.aliVideoPlayView.setVideo(mVideo);
            }
            videoContainer.addView(NewsApplication.aliVideoPlayView);
            videoContainer.setOrientation(LinearLayout.VERTICAL);
            NewsApplication.aliVideoPlayView.initSurface();
            NewsApplication.aliVideoPlayView.clearTime();
            NewsApplication.aliVideoPlayView.startToAddTime();
            if (newItem != null) {
                newsId = newItem.getId();
                index = newItem.getIndex();
                is2bupload = newItem.getIs2bupload();
                // Both list parts must already exist, so a refresh before initListView ran updates
                // only the ids and the player.
                if (ptr_listView != null && mixDetailAdapter != null) {
                    ListView lv = ptr_listView.getRefreshableView();
                    lv.removeHeaderView(headView);
                    lv.removeFooterView(NewsDetailActivity.videoFootview);
                    newsItemInfo = null;
                    newsTypeModelsList.clear();
                    mixDetailAdapter.notifyDataSetChanged();
                    initListViewData();
                }
                if (NewsApplication.aliVideoPlayView!=null){
                    NewsApplication.aliVideoPlayView.video.setVideoAD(newItem.getVideoAD());
                }

            }
        }
    }

    /**
     * Message 1 posts a read record from the fixed start time and schedules itself again after
     * 3000 ms. Reports repeat about every 3 seconds until onDestroy removes all messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                    break;
            }
        }
    };

    /**
     * Builds a query suffix, adding playtime fields only when they are non-zero. For example, url
     * "u", option "play", fromType "list", playtime 5 and total 0 give
     * "u&behavior=play&fromType=list&playtime=5". The entry is stored through UserAgentDao, then a
     * read record is posted from startPlayTime.
     */
    public void getRecordLog(String title, String url, String option, long startPlayTime, String fromType, int playtime, int playtimetotal) {
        UserAgentDao userAgentDao = new UserAgentDao(act);
        String params = url + "&behavior=" + option + "&fromType=" + fromType;
        if (playtime != 0) {
            params = params + "&playtime=" + playtime;
        }
        if (playtimetotal != 0) {
            params = params + "&playtimetotal=" + playtimetotal;
        }
        userAgentDao.insertInterfaceData(title, params, false);
        getRecordeUaPost(startPlayTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
    }
}
