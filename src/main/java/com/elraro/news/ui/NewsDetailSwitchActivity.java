/*
 * Shows one news item as a swipeable photo gallery whose last page is a grid of recommended items,
 * with a bar for commenting, collecting and sharing. onCreate binds the views, then initData reads
 * the ListItemInfo from the "newsInfo" extra and starts two background loads: the comments, whose
 * count comes back through refreshCommends, and the detail, which is saved to history and handed
 * to mHandler. mHandler passes the detail to initPhotoView, which fills imgList and desList and
 * then starts the recommendation load; only that load's onPostExecute sets the pager adapter. A
 * single " " entry appended to imgList marks the recommendation page, and setPrimaryItem reads it
 * to drive the page counter, captions and title. Collecting runs addFav on a shared executor and
 * reports through mCollectHandler; when logged out, the request is stored and replayed by
 * myReceiver after a login broadcast.
 */
package com.elraro.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.HistoryCacheUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class NewsDetailSwitchActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewpager;
    /**
     * Image addresses, one per gallery page; after recommendations load, a trailing " " entry
     * stands for the grid page, so the page count is the image count plus one.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Captions kept in step with imgList; setPrimaryItem shows captions only while both lists have
     * the same size, so every append to one list must be matched in the other.
     */
    private List<String> desList = new ArrayList<>();
    private TextView titlel;
    private ImageButton ibtn_top_back;
    private LinearLayout ll_desc;
    private TextView desc;
    private TextView collect_text;
    private TextView currentIndexTv;
    private TextView totalTv;
    private MyAdapter myAdapter;
    /**
     * Reassigned on every instantiateItem call, so it holds the PhotoView of the most recently
     * built page, which is not necessarily the page on screen.
     */
    private PhotoView iphotoView;
    /**
     * Last state passed to onPageScrollStateChanged; the value 1 is
     * ViewPager.SCROLL_STATE_DRAGGING, which onPageScrolled tests before finishing.
     */
    private int currentPageScrollStatus = 0;
    /**
     * Index of the selected page, set by onPageSelected; it stays 0 until the user changes pages.
     */
    private int pos = 0;
    private ImageView comment_text;
    private TextView comment_number;
    /**
     * Taken from the recommendation page when it is built and null until then, which is why
     * setPrimaryItem checks it before use.
     */
    private ScrollView myscrollview;
    private GridView gridView;
    private ImageView loadNewsDetailGif;
    private AsyncTask<String, Void, NewsInfo> mGetDataTask;
    /**
     * Recommendations shown in the grid, at most six; grid clicks index straight into this list,
     * so it must match what myGrideViewAdapter holds.
     */
    private ArrayList<ListItemInfo> listItemInfosList;
    private MyGrideViewAdapter myGrideViewAdapter;
    private RelativeLayout comment_Layout, collect_Layout, share_Layout;
    /**
     * Item received through the "newsInfo" extra; the loaders, the share builder and the collect
     * request all read their id and index from it.
     */
    private ListItemInfo listItemInfo;
    //发布评论文本框
    private TextView publish_comments;

    /**
     * Collect request recorded while logged out, under the keys newsid, newsindex and userid;
     * myReceiver reads only the first two, computes the user id again after login, and clears the
     * map afterwards.
     */
    private Map<String, String> favHashMap = new HashMap<String, String>();
    /**
     * Carries mCollectHandler under the key "mCollectHandler" so the replayed request reports to
     * the same handler.
     */
    private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();
    /**
     * Page number sent with the comment query, which asks for five comments per page.
     */
    private int mCurrentPage = 1;//当前页

    private long startReadTime;

    /**
     * Runs on the main thread. what 0 carries the loaded NewsInfo into initPhotoView; what 2 is
     * sent whenever the detail task returns null, which covers both no network and an empty fetch,
     * and it stops the loading animation.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initPhotoView((NewsInfo) msg.obj);
                    break;
                case 2:
                    DialogShow(NewsDetailSwitchActivity.this, "暂无网络，请检查网络设置");
                    if (loadNewsDetailGif != null) {
                        loadNewsDetailGif.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * 收藏
     */
    Handler mCollectHandler = new Handler() {
        // Receives addFav results: 0 and 2 are failures, 1 is success. For a success the label
        // alone decides the meaning: if it reads "取消收藏" the item was collected, so the success is
        // taken as a removal, and the label flips to match.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(NewsDetailSwitchActivity.this, "收藏失败!", Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    // The label text is the only record of collect state here, so onPostExecute
                    // must set it from isFav before the first tap.
                    if (collect_text.getText().toString().equals("取消收藏")) {
                        Toast.makeText(NewsDetailSwitchActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT)
                                .show();
                        collect_text.setText("收藏");
                        collect_text.setSelected(false);
                        // 取消收藏后发通知，刷新
                        Intent intent = new Intent("com.favlistrefresh.broadcast");
                        // Passing null as the permission lets any registered receiver of this
                        // action get the refresh signal.
                        NewsDetailSwitchActivity.this.sendBroadcast(intent, null);
                    } else {
                        Toast.makeText(NewsDetailSwitchActivity.this, "收藏成功!", Toast.LENGTH_SHORT)
                                .show();
                        collect_text.setText("取消收藏");
                        collect_text.setSelected(true);
                    }
                    break;
                case 2:
                    Toast.makeText(NewsDetailSwitchActivity.this, "操作失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads it.
        setContentView(R.layout.newsdetail_switch);
        initView();
        initData();
    }

    private void initData() {
        // Start of the reading period; onDestroy reports it together with the end time.
        startReadTime = System.currentTimeMillis();
        loadNewsDetailGif = (ImageView) findViewById(R.id.gif_movie);
        loadNewsDetailGif.setVisibility(View.VISIBLE);
        // Glide plays the animated loading image; it is hidden either by mHandler's what 2 or once
        // the pager adapter is set.
        Glide.with(this).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
        Bundle bundle = getIntent().getExtras();
        // getExtras() must not return null. Without a "newsInfo" entry, listItemInfo stays null
        // and neither the detail nor the comments load starts.
        if (bundle.getSerializable("newsInfo") != null) {
            listItemInfo = (ListItemInfo) bundle.getSerializable("newsInfo");
        }
        if (listItemInfo != null) {
            // The detail and comment loads start together and do not wait for each other; the
            // comment count may appear before the gallery.
            loadNewsViewAsync(listItemInfo.getIndex());
            //加载评论
            loadNewCommentsData(false);
        }
    }

    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The listener records the selected page and scroll state, which onPageScrolled uses to
        // close the screen when the user pulls past the first page.
        viewpager.setOnPageChangeListener(new OnPagerChangeListener());
        titlel = (TextView) findViewById(R.id.title);
        ibtn_top_back = (ImageButton) findViewById(R.id.ibtn_top_back);
        ibtn_top_back.setOnClickListener(this);
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
        desc = (TextView) findViewById(R.id.tv_desc);
        // Lets long captions scroll inside the TextView; setPrimaryItem scrolls back to the top on
        // every page change.
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        comment_Layout = (RelativeLayout) findViewById(R.id.comment_Layout);
        share_Layout = (RelativeLayout) findViewById(R.id.share_Layout);
        collect_Layout = (RelativeLayout) findViewById(R.id.collect_Layout);
        comment_Layout.setOnClickListener(this);
        collect_Layout.setOnClickListener(this);
        share_Layout.setOnClickListener(this);
        collect_text = (TextView) findViewById(R.id.collect_text);

        currentIndexTv = (TextView) findViewById(R.id.current_index_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        comment_text = (ImageView) findViewById(R.id.comment_text);
        comment_text.setOnClickListener(this);
        comment_number = (TextView) findViewById(R.id.comment_number);
        publish_comments = (TextView) findViewById(R.id.publish_comments);
        publish_comments.setOnClickListener(this);

    }

    /**
     * Loads the detail for the item in listItemInfo; index is forwarded to newsDetail with the
     * item id. Background work stops with a null result when there is no network, so the UI side
     * shows the no-network dialog. onPostExecute sets the collect label from isFav, then posts the
     * result to mHandler, which builds the gallery.
     */
    public void loadNewsViewAsync(final String index) {
        mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {

            @Override
            protected NewsInfo doInBackground(String... params) {
                NewsInfo mNewsInfo = null;
                String userId = UserUtils.getUserId(getApplicationContext());
                if (NetworkUtil.isNetworkEnable(NewsDetailSwitchActivity.this)) {
                    int is2bupload = listItemInfo.getIs2bupload();
                    // User id is RSA-encrypted before sending; is2bupload is copied from the list
                    // item unchanged.
                    mNewsInfo = TopNewsProcess.newsDetail(listItemInfo.getId(), index, NewsApplication.deviceId,
                            RSAUtils.encrypt(userId), NewsDetailSwitchActivity.this.getApplicationContext(), "",
                            is2bupload, true);
                    if (mNewsInfo != null) {
                        // The detail is turned back into a ListItemInfo so the history cache
                        // stores the same type the lists use, with 0 as the record's second
                        // argument.
                        ListItemInfo info = ListItemInfo.generate(mNewsInfo);
                        //保存历史记录
                        HistoryRecord cat = new HistoryRecord(info.getId(), 0, info);
                        HistoryCacheUtils.writeCacheFile(NewsDetailSwitchActivity.this, cat);
                    }
                }
                return mNewsInfo;
            }

            @Override
            protected void onPostExecute(NewsInfo newsDetail) {
                if (newsDetail != null) {
                    if (newsDetail.isFav()) {
                        collect_text.setText("取消收藏");
                        collect_text.setSelected(true);
                    } else {
                        collect_text.setText("收藏");
                        collect_text.setSelected(false);
                    }

                    // Going through mHandler puts initPhotoView on a later turn of the main loop
                    // rather than inside onPostExecute.
                    Message msg = new Message();

                    msg.what = 0;
                    msg.obj = newsDetail;

                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }

            }

        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //评论成功返回码
        if (1000 == resultCode) {
            loadNewCommentsData(false);
        }
    }

    /**
     * true opens the comment list, false opens the compose screen. type is "2=" followed by
     * is2bupload, e.g. 1 gives "2=1", and the text passed is the title, or the body when the title
     * is empty. Nothing happens while listItemInfo is null.
     */
    public void startCommentActivity(boolean isJumpListedit) {
        //跳转发布评论
        if (listItemInfo != null) {
            //展示内容
            String type = "2=" + listItemInfo.getIs2bupload();
            //标题
            String content = listItemInfo.getTitle();
            if (TextUtils.isEmpty(content)) {
                content = listItemInfo.getContent();
            }
            if (isJumpListedit) {
                NewsCommentsActivity.actionStart(this, listItemInfo.getId(), listItemInfo.getIndex(), type, content);
            } else {
                //提交评论
                AffirmComments.actionStart(this, listItemInfo.getId(), listItemInfo.getIndex(),
                        type, "", content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_top_back:
                finish();
                break;
            case R.id.publish_comments:
                //发布评论文本框
                startCommentActivity(false);
                break;
            case R.id.comment_text:
                startCommentActivity(true);
                break;
            case R.id.collect_Layout:/***收藏***/
                // The stored "is_login" flag picks between sending now and sending after login.
                if (SharedPreferencesUtils.getBoolean(this, "is_login")) {//已登录
                    // The network call runs on the shared executor; mCollectHandler was created on
                    // the main thread, so its results are handled there.
                    ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            TopNewsProcess.addFav(listItemInfo.getId(), listItemInfo.getIndex()
                                    , RSAUtils.encrypt(UserUtils.getUserId(NewsDetailSwitchActivity.this))
                                    , mCollectHandler);
                        }
                    });
                } else {//未登录,登录成功后执行操作
                    // The request is kept until a login broadcast arrives, since the user id is
                    // not available yet.
                    favHashMap.put("newsid", listItemInfo.getId());
                    favHashMap.put("newsindex", listItemInfo.getIndex());
                    favHashMap.put("userid", RSAUtils.encrypt(UserUtils.getUserId(this)));
                    favHashMap_obj.put("mCollectHandler", mCollectHandler);
                    //发送收藏请求
                    IntentFilter intent = new IntentFilter();
                    intent.addAction("com.newslogin.broadcast");
                    // The receiver is registered on each logged-out tap and waits for
                    // "com.newslogin.broadcast" from the login flow.
                    registerReceiver(myReceiver, intent);
                    jumpToNextActivity(NewsDetailSwitchActivity.this, LoginActivity.class);
                }

                break;
            case R.id.share_Layout:/***分享***/
                if (listItemInfo != null) {
                    // The listener builds the ShareEntity only when the dialog asks for it; false
                    // and 1001 are passed as given.
                    ShareDialog dialog = new ShareDialog(this, false, new ShareDialog.OnShareListener() {
                        @Override
                        public ShareEntity share() {
                            ShareEntity entity = new ShareEntity();
                            entity.setShareTitle(listItemInfo.getTitle());
                            entity.setShareText(
                                    !TextUtils.isEmpty(listItemInfo.getSummaryText()) ? listItemInfo.getSummaryText() : listItemInfo.getTitle());
                            // Link built from id and index, e.g. id "a1" and index "3" give
                            // ...groupDetail.htm?id=a1&index=3.
                            entity.setShareUrl(new StringBuilder().append("http://n.example/news/groupDetail.htm?id=")
                                    .append(listItemInfo.getId())
                                    .append("&index=").append(listItemInfo.getIndex())
                                    .toString());
                            // The first image id becomes the share image; an empty string is set
                            // when there are none.
                            if (listItemInfo.getImgSids() != null && listItemInfo.getImgSids().length > 0) {
                                entity.setShareImageUrl(listItemInfo.getImgSids()[0]);
                            } else {
                                entity.setShareImageUrl("");
                            }
                            entity.setFromType("from_news");
                            return entity;
                        }
                    }, 1001);

                    dialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //统计阅读时长
        getRecordeUaPost(startReadTime, System.currentTimeMillis());
        if (imgList != null && imgList.size() > 0) {
            imgList.clear();
        }
        if (desList != null && desList.size() > 0) {
            desList.clear();
        }
        if (mCollectHandler != null) {
            mCollectHandler.removeMessages(0);
            mCollectHandler.removeMessages(1);
            mCollectHandler.removeMessages(2);
            favHashMap_obj.clear();
        }
        if (favHashMap_obj != null) {
            favHashMap_obj.clear();
        }
        // Nulling the view makes the null checks in mHandler and in the recommendation task skip
        // it if either runs after destroy.
        loadNewsDetailGif = null;

    }

    /**
     * Appends every image id to imgList, replaces desList with the summaries when there are any,
     * then starts the recommendation load. Any exception is printed and swallowed; if it is thrown
     * before loadRecommendNews, the adapter is never set and the loading animation stays up.
     * Example: three images and three summaries give lists of three each, four after the
     * recommendation page is added.
     */
    private void initPhotoView(NewsInfo newinfo) {

        try {
            titlel.setText(newinfo.getTitle());
            if (newinfo.imgIds != null && newinfo.imgIds.length > 0) {
                for (int i = 0; i < newinfo.imgIds.length; i++) {
                    imgList.add(newinfo.imgIds[i]);
                }
            }
            if (newinfo.imgSummarys != null && newinfo.imgSummarys.length > 0) {
                // A new list is assigned to the field; the adapter created later in
                // loadRecommendNews receives this one.
                desList = new ArrayList<String>();
                for (int i = 0; i < newinfo.imgSummarys.length; i++) {
                    desList.add(newinfo.imgSummarys[i]);
                }
            }
            loadRecommendNews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentPos(int postion) {
        pos = postion;
    }

    /**
     * Shows the count only when it is above zero, so zero comments hides the badge instead of
     * showing "0".
     */
    private void setCommentNumber(int pageCount) {
        if (pageCount > 0) {
            comment_number.setText(pageCount + "");
            comment_number.setVisibility(View.VISIBLE);
        } else {
            comment_number.setVisibility(View.GONE);
        }
    }

    //加载评论
    private void loadNewCommentsData(final boolean isPull) {
        AsyncTask<String, Void, ArrayList<NewsCommentsInfo>> task = new AsyncTask<String, Void, ArrayList<NewsCommentsInfo>>() {

            @Override
            protected ArrayList<NewsCommentsInfo> doInBackground(String... params) {
                // The empty list is replaced by the call result straight away.
                ArrayList<NewsCommentsInfo> commentsInfos = new ArrayList<NewsCommentsInfo>();
                commentsInfos = TopNewsProcess.getNewsComment(listItemInfo.getId(),
                        listItemInfo.getIndex(), "news",
                        mCurrentPage, 5, refreshCommends);
                return commentsInfos;
            }

            @Override
            protected void onPostExecute(ArrayList<NewsCommentsInfo> result) {
                super.onPostExecute(result);
            }

        };
        task.execute();
    }

    /**
     * what 2 carries the comment count as any object; it is turned into a string and parsed, so a
     * non-numeric value throws NumberFormatException. Other message codes are ignored.
     */
    public Handler refreshCommends = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    setCommentNumber(Integer.valueOf(String.valueOf(msg.obj)));
                    break;
            }
        }
    };

    /**
     * Loads recommendations in the background, with no call when offline. When some arrive, a grid
     * adapter is built and one " " entry is added to both page lists, making the grid the last
     * page. The pager adapter is created and set even with no recommendations, which is when the
     * loading animation is hidden.
     */
    public void loadRecommendNews() {
        new AsyncTask<String, Void, NewsInfo>() {

            @Override
            protected NewsInfo doInBackground(String... params) {
                NewsInfo mNewsDetailRecommend = null;
                if (NetworkUtil.isNetworkEnable(NewsDetailSwitchActivity.this)) {
                    mNewsDetailRecommend = TopNewsProcess.detailRecommend(listItemInfo.getId(), listItemInfo.getIndex(),
                            NewsApplication.deviceId,
                            RSAUtils.encrypt(UserUtils.getUserId(NewsDetailSwitchActivity.this)),
                            NewsDetailSwitchActivity.this);
                }
                return mNewsDetailRecommend;
            }

            @Override
            protected void onPostExecute(NewsInfo newsRecommend) {
                if (newsRecommend != null && newsRecommend.getNewsRecommend() != null) {
                    listItemInfosList = new ArrayList<ListItemInfo>();
                    for (int i = 0; i < newsRecommend.getNewsRecommend().size(); i++) {
                        // Only the first six entries are considered, and ones without a title are
                        // then skipped, so the grid may show fewer than six.
                        if (i < 6) {
                            ListItemInfo recommendInfo = ListItemInfo.generate(newsRecommend.getNewsRecommend().get(i));
                            if (recommendInfo != null && !TextUtils.isEmpty(recommendInfo.getTitle())) {
                                listItemInfosList.add(recommendInfo);
                            }
                        }
                    }
                    // Adding to both lists keeps their sizes equal when captions were loaded.
                    // Example: no summaries leaves desList empty, so desList ends with size 1
                    // while imgList ends with images plus one, and captions stay hidden.
                    imgList.add(" ");
                    desList.add(" ");
                    myGrideViewAdapter = new MyGrideViewAdapter(NewsDetailSwitchActivity.this, listItemInfosList);
                }
                // The adapter keeps the activity's own list objects, so it reads any later change
                // to imgList and desList.
                myAdapter = new MyAdapter(imgList, desList, NewsDetailSwitchActivity.this);
                if (loadNewsDetailGif != null) {
                    loadNewsDetailGif.setVisibility(View.GONE);
                }
                viewpager.setAdapter(myAdapter);
            }

        }.execute();
    }

    /**
     * Pager over the image list, where each page's root view is also its key object. Image pages
     * show a zoomable photo; the " " page shows the recommendation grid.
     */
    private class MyAdapter extends PagerAdapter {

        List<String> imgs;
        List<String> descs;
        LayoutInflater inflater;
        boolean first = true;

        public MyAdapter(List<String> imgs, List<String> descs, Context context) {
            this.imgs = imgs;
            this.descs = descs;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * After notifyDataSetChanged, the next getCount() calls to getItemPosition return
         * POSITION_NONE so the pager rebuilds those pages; after that the default answer applies.
         * Example: four pages means the first four queries return POSITION_NONE.
         */
        int mChildCount = 0;

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; it is added to the container only in the two branches
            // below.
            View view = inflater.inflate(R.layout.newsdetail_photoview, null);
            iphotoView = (PhotoView) view.findViewById(R.id.imageview);
            // With both lists empty there is nothing to show, so null is returned and no view is
            // added.
            if (imgs.isEmpty() && descs.isEmpty()) {
                view = null;
            } else if (!imgs.get(position).equals(" ")) {
                AsynImageLoader.showImageAsyn(iphotoView, imgs.get(position), R.drawable.def_image);
                container.addView(view);
                // Tapping a photo toggles the caption panel; the "first" flag is shared by all
                // pages, so a toggle on one page carries over to the next.
                iphotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {

                        // true means the panel is treated as visible, so the first tap hides it.
                        if (first) {
                            first = false;
                            ll_desc.setVisibility(View.GONE);
                        } else {
                            first = true;
                            ll_desc.setVisibility(View.VISIBLE);
                        }

                    }
                });
            } else {
                // Reached only for the " " page, which is added together with myGrideViewAdapter,
                // so the grid always gets a built adapter.
                myscrollview = (ScrollView) view.findViewById(R.id.myscrollview);
                gridView = (GridView) view.findViewById(R.id.picture_gridview);
                gridView.setAdapter(myGrideViewAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                        Intent intent = new Intent();
                        // Opens a new instance of this screen with the chosen recommendation as
                        // its "newsInfo" extra, so its initData loads that item.
                        intent.putExtra("newsInfo", (Serializable) listItemInfosList.get(itemPosition));
                        intent.setClass(NewsDetailSwitchActivity.this, NewsDetailSwitchActivity.class);
                        NewsDetailSwitchActivity.this.startActivity(intent);
                    }
                });
                container.addView(view);
            }
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            int imgPageCount = 0;
            if (imgList != null && imgList.size() > 0) {
                for (int i = 0; i < imgList.size(); i++) {
                    if (imgList.get(i).equals(" ")) {
                        imgPageCount = imgList.size() - 1;
                        break;
                    }
                }
                // 去掉组图推荐
                if (position + 1 <= imgPageCount) {
                    currentIndexTv.setText("" + (position + 1));
                    totalTv.setText("/" + imgPageCount);
                }
            }
            if (desList == null || imgList.size() != desList.size()) {
                desc.setVisibility(View.GONE);
            } else {// 设置描述
                // Shows this page's caption only when it is not empty, scrolled back to the top.
                if (desList.size() >= position && !TextUtils.isEmpty(desList.get(position))) {
                    desc.setText(desList.get(position));
                    desc.setVisibility(View.VISIBLE);
                    desc.scrollTo(0, 0);
                } else {
                    desc.setVisibility(View.GONE);
                }
                // On the grid page the scroll view is shown, the title becomes "组图推荐" and the
                // caption panel is hidden; other pages restore the item title. Both views are from
                // the most recently built pages.
                if (imgList.get(position).toString().equals(" ")) {
                    if (myscrollview != null) {
                        myscrollview.setVisibility(View.VISIBLE);
                        titlel.setText("组图推荐");
                        ll_desc.setVisibility(View.GONE);
                    }
                    if (iphotoView != null) {
                        iphotoView.setVisibility(View.GONE);
                    }
                } else {
                    if (myscrollview != null) {
                        myscrollview.setVisibility(View.GONE);
                        ll_desc.setVisibility(View.VISIBLE);
                    }
                    if (iphotoView != null) {
                        iphotoView.setVisibility(View.VISIBLE);
                        titlel.setText(listItemInfo.getTitle());
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Tracks the selected page and drag state. When page 0 is selected, the user is dragging and
     * the offset is zero, as when pulling back past the first page, the screen finishes.
     */
    class OnPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            currentPageScrollStatus = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            try {
                if (pos == 0 && positionOffsetPixels == 0) {
                    if (NewsDetailSwitchActivity.this.currentPageScrollStatus == 1) {
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentPos(position);
        }

    }

    /**
     * 登录成功后进行回调
     */
    BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

                @Override
                public void run() {
                    if (favHashMap != null && favHashMap.size() > 0) {
                        TopNewsProcess.addFav(
                                favHashMap.get("newsid"), favHashMap.get("newsindex"),
                                RSAUtils.encrypt(UserUtils.getUserId(NewsDetailSwitchActivity.this)),
                                favHashMap_obj.get("mCollectHandler"));

                        favHashMap.clear();
                        favHashMap_obj.clear();
                    }
                }
            });

        }
    };

    // 组图推荐数据适配器
    private class MyGrideViewAdapter extends BaseAdapter {
        /**
         * The initial empty list is replaced in the constructor by the list passed in.
         */
        private ArrayList<ListItemInfo> list = new ArrayList<ListItemInfo>();
        private LayoutInflater layoutInflater;


        public MyGrideViewAdapter(Context mContext, ArrayList<ListItemInfo> list) {
            this.list = list;
            layoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the items have no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.activity_gridview_item, null);
                ImageView recommendImg = (ImageView) view.findViewById(R.id.recommendImg);
                TextView gridview_item_name = (TextView) view.findViewById(R.id.recommendTitle);
                if (list != null && list.get(position) != null) {
                    String title = list.get(position).getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        gridview_item_name.setText(title);
                    }
                    if (list.get(position).imgSids != null && list.get(position).imgSids.length > 0) {
                        String imgUrl = list.get(position).imgSids[0];
                        if (!TextUtils.isEmpty(imgUrl)) {
                            AsynImageLoader.showImageAsyn(recommendImg, imgUrl, R.drawable.nopic);
                        }
                    }
                }
            }
            return view;
        }
    }


}
