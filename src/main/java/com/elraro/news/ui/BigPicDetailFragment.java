/*
 * Shows one big-picture news item in a list whose header holds the title, image, praise, share and
 * ad views, with the comments below it through an adapter. onViewCreated wires the views, starts a
 * background fetch of the item and starts a repeating read-time report. When the fetch returns,
 * the header title and the adapter are set. Once the header image loads or fails, the praise
 * count, ad, short comments and favorite state are filled in. Clicks either open other screens or
 * run network calls on a shared executor, and those calls report back through Handlers. A favorite
 * request made while logged out is stored and sent from onResume after login.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elraro.news.R;
import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.util.MyDialog;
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
import com.elraro.news.view.NewsShortCommentsView;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Relies on inherited helpers, saveReadHistoy, bDetailMoreCall, getShareImg and getRecordeUaPost,
 * which are called here without qualification.
 */
public class BigPicDetailFragment extends BaseDetailFragment implements
        View.OnClickListener {
    /**
     * Set in onAttach and used as the Context for every view, dialog, request and broadcast in
     * this fragment.
     */
    private Activity act;
    /**
     * Read from the "id" and "index" arguments, and left null if the fragment has no arguments;
     * the favorite request uses these rather than the loaded item.
     */
    private String newsId;
    private String index;
    /**
     * Stays null until the background fetch returns an item, which is why the share, comment and
     * favorite-result paths check it.
     */
    private ListItemInfo listItemInfo;
    /**
     * Kept only so that onDestroy can cancel a fetch that is still running.
     */
    private AsyncTask<String, Integer, ListItemInfo> detailTask;
    private MixDetailAdapter mixDetailAdapter;
    /**
     * The same list instance is handed to both the adapter and NewsShortCommentsView, so comments
     * added by one are visible to the other; it is cleared in onDestroy.
     */
    private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
    private PullToRefreshListView ptr_listView;

    //toolbar
    private View comment_share_linear;
    //头部view
    private View headView;
    private ImageView loadNewsDetailGif, bigImageView;
    private TextView newsTitle, publish_comments, agree_num, totalcomment_num, comment_number, collect_text;
    private LinearLayout agree_Layout, comment_Layout, AD_Container;
    private RelativeLayout tv_wechat, tv_pengyouquan, tv_sinaweibo, comment_Layout_bottom, share_Layout, collect_Layout;

    public SharedPreferences mPreferences;
    /**
     * Holds the keys "newsid", "newsindex" and "userid" while the user logs in; onResume reads
     * only the first two.
     */
    private Map<String, String> favHashMap = new HashMap<>();//收藏
    private HashMap<String, Handler> favHashMap_obj = new HashMap<>();//收藏
    private NewsInfo newsInfo;
    private NewsShortCommentsView newsShortCommentsView;

    /**
     * arguType is stored in the arguments, but onAttach reads back only "id" and "index".
     */
    public static BigPicDetailFragment newInstance(String id, String index, int arguType) {
        BigPicDetailFragment ivf = new BigPicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arguType", arguType);
        bundle.putString("id", id);
        bundle.putString("index", index);
        ivf.setArguments(bundle);
        return ivf;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsId = bundle.getString("id");
            index = bundle.getString("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_my_video_detail_fg, container, false);
        // Inflated with no parent because it becomes a ListView header; it is added before
        // loadNewsDetail sets the adapter, which older ListView versions require.
        headView = inflater.inflate(R.layout.news_bigpic_detail_head, null);
        ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
        ptr_listView.getRefreshableView().addHeaderView(headView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Start time of the read-time reports; it is set once here and reused by every report.
        stattReadTime = System.currentTimeMillis();
        loadNewsDetailGif = (ImageView) view.findViewById(R.id.gif_movie);
        loadNewsDetailGif.setVisibility(View.VISIBLE);
        // The animated loading image stays visible until the header image finishes or fails, or
        // until the fetch returns null.
        Glide.with(act).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
        view.findViewById(R.id.videoContainer).setVisibility(View.GONE);
        view.findViewById(R.id.back_btn).setVisibility(View.GONE);

        // initListView must run first, because the fetch callback and the image listener write to
        // the views it looks up.
        initListView(view);
        loadNewsDetail();
        // Message 1 starts the read-time loop, which re-posts itself every 3000 ms until onDestroy
        // removes it.
        handler.sendEmptyMessage(1);
    }

    private void loadNewsDetail() {

        // With no network, a dialog shows for 3000 ms and nothing is loaded, so the loading
        // animation stays on screen.
        if (NetworkUtil.isNetworkEnable(act)) {
            detailTask = new AsyncTask<String, Integer, ListItemInfo>() {

                @Override
                protected ListItemInfo doInBackground(String... params) {
                    // Runs off the main thread, so the history record is also saved in the
                    // background.
                    ListItemInfo bigImageDetail = TopNewsProcess.getBigImageDetail(act, newsId, index);

                    if (null != bigImageDetail) {
                        // The type is set before the history record is built, so the saved record
                        // carries "bigimage".
                        bigImageDetail.setImgType("bigimage");
                        HistoryRecord record = new HistoryRecord(bigImageDetail.getId(), 0, bigImageDetail);
                        saveReadHistoy(record);
                    }
                    return bigImageDetail;
                }


                @Override
                protected void onPostExecute(ListItemInfo itemInfo) {
                    // On a null result only the loading animation is hidden; listItemInfo stays
                    // null and no adapter is set.
                    if (itemInfo == null) {
                        if (null != loadNewsDetailGif) {
                            loadNewsDetailGif.setVisibility(View.GONE);
                        }
                    } else {
                        listItemInfo = itemInfo;
                        // The news data comes from getObject when it holds a NewsInfo, and
                        // otherwise from getNewsInfo.
                        newsInfo = (NewsInfo) itemInfo.getObject();
                        if (newsInfo == null) {
                            newsInfo = itemInfo.getNewsInfo();
                        }

                        updateHeadView();
                        mixDetailAdapter = new MixDetailAdapter(act, newsTypeModelsList, itemInfo);
                        // The adapter is passed to the inherited bDetailMoreCall before it is
                        // attached to the list.
                        bDetailMoreCall(mixDetailAdapter);
                        ptr_listView.getRefreshableView().setAdapter(mixDetailAdapter);
                    }
                }

            }.execute();
        } else {
            new MyDialog(act, getString(R.string.hint_network_connect_failure)).showDialgBySetTime(3000);
        }
    }

    private void initListView(View rootView) {
        // Pull-to-refresh is switched off, so the list is used only as a plain scrolling container
        // for the header and comments.
        ptr_listView.requestDisallowInterceptTouchEvent(false);
        ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
        ptr_listView.getRefreshableView().setDividerHeight(1);
        ptr_listView.setPullRefreshEnabled(false);
        getHeadView(headView);
        comment_share_linear = rootView.findViewById(R.id.comment_share_linear);
        comment_Layout_bottom = (RelativeLayout) rootView.findViewById(R.id.comment_Layout);
        comment_Layout_bottom.setOnClickListener(this);
        collect_text = (TextView) rootView.findViewById(R.id.collect_text);
        publish_comments = (TextView) rootView.findViewById(R.id.publish_comments);
        comment_number = ((TextView) rootView.findViewById(R.id.comment_number));
        publish_comments.setOnClickListener(this);
        share_Layout = (RelativeLayout) rootView.findViewById(R.id.share_Layout);
        share_Layout.setOnClickListener(this);
        collect_Layout = (RelativeLayout) rootView.findViewById(R.id.collect_Layout);
        collect_Layout.setOnClickListener(this);

    }

    /**
     * Looks up views inside the header, not the root; the disagree_Layout view is kept as
     * comment_Layout and opens the comment composer in onClick.
     */
    private void getHeadView(View rootView) {
        newsTitle = (TextView) rootView.findViewById(R.id.news_title);

        bigImageView = (ImageView) rootView.findViewById(R.id.big_image);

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
    }

    /**
     * 更新头部view
     */
    private void updateHeadView() {

        // Example: imgSids {"a", "b"} gives url "a"; a null or empty array leaves url as "".
        newsTitle.setText(listItemInfo.getTitle());
        String[] imgSids = listItemInfo.getImgSids();
        String url = "";
        if (null != imgSids && imgSids.length > 0) {
            url = imgSids[0];
        }
        // Only the first image id is shown. Praise count, ad, comments and favorite state are
        // filled once this image finishes or fails loading. If loading is cancelled, they stay
        // unset and the loading animation stays visible.
        ImageLoader.getInstance().displayImage(
                url, bigImageView,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (null != loadNewsDetailGif) {
                            loadNewsDetailGif.setVisibility(View.GONE);
                        }
                        // Praise text is taken from newsInfo, the same object the praise handler
                        // reads after a successful thumbs-up.
                        agree_num.setText(TopDownOperate.getInstance().getPraiseStr(newsInfo));
                        new BaiduADMod().addBaiduViewNative(act, AD_Container);
                        // The bottom comment counter is cleared and hidden here;
                        // NewsShortCommentsView receives it along with totalcomment_num.
                        comment_number.setText("");
                        comment_number.setVisibility(View.GONE);

                        // Built only after the image callback, so onActivityResult finds it null
                        // if the image never completes or fails.
                        newsShortCommentsView = new NewsShortCommentsView(act, mixDetailAdapter,
                                newsTypeModelsList, newsInfo, totalcomment_num,
                                ptr_listView.getRefreshableView(), comment_number);
                        newsShortCommentsView.setBigFlag(true);
                        newsShortCommentsView.refreshComments();

                        // The initial favorite highlight comes from newsInfo; later toggles in
                        // mCollectHandler use listItemInfo's flag.
                        collect_text.setSelected(newsInfo.isFav());
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // A failed image takes the same path as success; the bitmap is not used
                        // there, so passing null is enough.
                        onLoadingComplete(imageUri, view, null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is a static shared through NewsApplication, so it is released and the
        // reference cleared here even though this fragment hides its video container.
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onDestroy();
            NewsApplication.aliVideoPlayView = null;
        }

        if (null != loadNewsDetailGif) {
            loadNewsDetailGif = null;
        }


        if (newsTypeModelsList != null) {
            newsTypeModelsList.clear();
        }
        mixDetailAdapter = null;

        // cancel(true) may interrupt the background fetch, and AsyncTask then skips onPostExecute,
        // so no views are touched after destroy.
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
        // Removes every pending message on this handler, which ends the 3000 ms read-time loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IVideoNewsDetailFragment");
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
        // Runs on return from the login screen: the request goes out only if parameters were
        // stored and the user is now logged in. The maps are cleared first so the request is sent
        // once.
        if (!favHashMap.isEmpty() && SharedPreferencesUtils.getBoolean(act, "is_login")) {
            final String favId = favHashMap.get("newsid");
            final String favIndex = favHashMap.get("newsindex");
            favHashMap.clear();
            favHashMap_obj.clear();
            // The network call runs on the shared executor and reports its result code to
            // mCollectHandler.
            ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    TopNewsProcess.addFav(favId, favIndex
                            , RSAUtils.encrypt(UserUtils.getUserId(act)), mCollectHandler);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_Layout:
                final TopDownOperate topDownOperate = TopDownOperate.getInstance();
                if (topDownOperate != null) {
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sends a thumbs-up (value 1, "thumbup") for the loaded item; only a
                            // true result posts message 2, so the count and animation update on
                            // the handler's thread.
                            boolean isValidResult = topDownOperate.newsAgreeOrDis
                                    (act, 1, listItemInfo, "thumbup");
                            if (isValidResult) {
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                }
                break;
            // Both the header's second button and the bottom text field open the comment composer,
            // while the bottom comment_Layout opens the comment list.
            case R.id.disagree_Layout:
            case R.id.publish_comments:
                startCommentActivity(false);
                break;
            case R.id.comment_Layout:
                startCommentActivity(true);
                break;
            case R.id.tv_wechat:
                share(Wechat.NAME);
                break;
            case R.id.tv_pengyouquan:
                share(WechatMoments.NAME);
                break;
            case R.id.tv_sinaweibo:
                share(SinaWeibo.NAME);
                break;
            case R.id.share_Layout:
                // The share dialog opens only after the item is loaded; the three header share
                // buttons call share() without this check.
                if (listItemInfo != null)
                    showShareDialog();
                break;
            case R.id.collect_Layout:

                // The login flag is read from shared preferences on each click.
                if (SharedPreferencesUtils.getBoolean(act, "is_login")) {

                    //已登录
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the argument id and index, so a favorite can be sent even
                            // before the detail fetch returns.
                            TopNewsProcess.addFav(newsId, index
                                    , RSAUtils.encrypt(UserUtils.getUserId(act)), mCollectHandler);
                        }

                    });
                } else {

                    //未登录,存储参数，跳到登录页面
                    favHashMap.put("newsid", newsId);
                    // If not logged in, the request parameters and the result handler are kept in
                    // these maps before the login screen opens. onResume sends the request once logged in.
                    favHashMap.put("newsindex", index);
                    favHashMap.put("userid", RSAUtils.encrypt(UserUtils.getUserId(act)));

                    favHashMap_obj.put("mCollectHandler", mCollectHandler);

                    ScreenUtil.gotoJumpActivity(act, LoginActivity.class);
                }

                break;
            default:
                break;
        }
    }

    public void startCommentActivity(boolean isList) {
        if (listItemInfo != null) {
            // Example: if getIs2bupload gives 1, the type string is "3=1".
            String type = "3=" + listItemInfo.getIs2bupload();
            String title = listItemInfo.getTitle();
            // An empty or null title falls back to the item's content text.
            if (TextUtils.isEmpty(title)) {
                title = listItemInfo.getContent();
            }
            if (isList) {
                NewsCommentsActivity.actionStart(BigPicDetailFragment.this,
                        listItemInfo.getId(), listItemInfo.getIndex(), type, title);
            } else {
                AffirmComments.actionStart(BigPicDetailFragment.this, listItemInfo.getId(), listItemInfo.getIndex(), type, "", title);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 1000 refreshes the comments, whatever the request code; nothing
        // happens if the comments view was never built.
        if (1000 == resultCode) {
            if (newsShortCommentsView != null) {
                newsShortCommentsView.refreshComments();
            }
        }
    }


    public void showShareDialog() {
        // The entity is built only when the dialog asks for it, so it reflects listItemInfo at
        // that moment.
        new ShareDialog(act, false, new ShareDialog.OnShareListener() {
            @Override
            public ShareEntity share() {
                return genShareEntity();
            }
        }).show();
    }

    private ShareEntity genShareEntity() {
        // If the item has not loaded, an empty entity is returned with no fields set.
        ShareEntity entity = new ShareEntity();
        if (listItemInfo != null) {
            entity.setShareTitle(listItemInfo.getTitle());
            String shareFenXiangText = listItemInfo.fenXiang;
            entity.setShareText(shareFenXiangText);
            entity.setShareUrl(listItemInfo.getDetailPath());
            // The image URL comes from the inherited getShareImg for this item.
            entity.setShareImageUrl(getShareImg(listItemInfo));
            entity.setShareAuthor(listItemInfo.getSite());
            entity.setFromType("from_news");
            entity.setNewsType("girl_pic");
        }
        return entity;
    }

    private void share(String paltformName) {
        ShareEntity shareEntity = genShareEntity();
        ShareUtils.showShareSDK(act, paltformName, shareEntity, false, null);
    }

    //点赞
    private Handler mHandler = new Handler() {
        // Handles only message 2 from the praise worker, redrawing the count from newsInfo and
        // running the plus animation on agree_Layout.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    TopDownOperate topDownOperate = TopDownOperate.getInstance();
                    agree_num.setText(topDownOperate
                            .getPraiseStr(newsInfo));
                    topDownOperate.animationPlus(act, agree_Layout);

                    break;

            }
        }
    };

    /**
     * Result codes from addFav: 1 means success and toggles the favorite, 0 means the favorite
     * failed, and 2 means a general failure; other codes are ignored.
     */
    Handler mCollectHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // A success that arrives before the detail has loaded is dropped, so the
                    // highlight is not toggled.
                    if (listItemInfo == null) {
                        break;
                    }
                    // Example: isFav true means this success was a removal, so a "cancelled" toast
                    // shows, the favorites list is told to refresh by broadcast, the flag becomes
                    // false and the highlight is cleared.
                    if (listItemInfo.isFav()) {
                        NewsApplication.showShortToast("取消收藏成功!");
                        Intent data = new Intent("com.favlistrefresh.broadcast");
                        act.sendBroadcast(data, null);
                    } else {
                        NewsApplication.showShortToast("收藏成功!");
                    }
                    listItemInfo.setFav(!listItemInfo.isFav());
                    collect_text.setSelected(listItemInfo.isFav());
                    break;
                case 0:
                    NewsApplication.showShortToast("收藏失败!");
                    break;
                case 2:
                    NewsApplication.showShortToast("操作失败!");
                    break;
            }

        }
    };

    /**
     * Set in onViewCreated; every report in the loop and the final one in onDestroyView measure
     * from this same start.
     */
    private long stattReadTime;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The end time is now plus a random 1 to 1000 ms, since nextInt(1000) gives 0 to
                // 999; for example, a time of 10000 gives 10001 to 11000.
                getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
                // Re-posting from inside the handler keeps the report repeating every 3000 ms
                // while the fragment lives.
                sendEmptyMessageDelayed(1, 3000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sends one last report when the view is torn down; the repeating loop itself is stopped
        // in onDestroy.
        getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
    }
}
