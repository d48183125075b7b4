/*
 * Hosts a pager of detail pages for news articles, seminars, videos, image sets and jokes, opened
 * from a ListItemInfo or JokeInfo carried in the launching intent. onCreate runs initStatusBar,
 * initView and initData in that order, then picks a page builder from the item's state, video URL
 * or index. Each builder appends one fragment to newsDetailFagmentList, refreshes the adapter and
 * jumps to the new page. Every fragment's "more" callback feeds moreNews, so following related
 * items keeps appending pages to the same pager, and onNewIntent does the same. The title bar,
 * share button and the application-wide video player are adjusted as pages are added or scrolled.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.NewsDetailPagerAdapter;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ScreenUtil;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for clicks on the back and share buttons wired in initView and the page builders.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout news_details_title1;
    private TextView title;
    private ImageButton back_keyButton;
    private View shareBtn;
    private NewsDetailPagerAdapter newsDetailPagerAdapter;
    /**
     * Backing list of pages, handed by reference to the adapter and indexed by ViewPager position
     * in onClick, onKeyDown and onPageScrolled; entries are only ever appended, and the list is
     * cleared in onDestroy.
     */
    private ArrayList<Fragment> newsDetailFagmentList = new ArrayList<Fragment>();
    private ViewPager viewPager;
    private ListItemInfo newsInfo_byIntent;
    private JokeInfo jokeInfo_byIntent;
    private ItemIntentImpl itemIntentImpl;
    /**
     * Page type codes passed to each fragment's newInstance and matched in refreshTitle; NEWS_FG
     * is also compared against the selected page index in onPageScrolled, where its value 0 means
     * the first page.
     */
    private static final int NEWS_FG = 0;
    /**
     * Index of the selected page, written by onPageSelected and read by the first-page drag check.
     */
    private int pos = 0;
    private final int SEMINAR_FG = 1;
    private final int JOKE_FG = 2;
    private final int VIDEO_FG = 3;
    private final int BIGIMG_FG = 4;
    /**
     * Static, so it outlives this activity instance; onDestroy sets it back to null.
     */
    public static View videoFootview;
    private RelativeLayout contain_ly;
    /** 占位view */
    private View placeView;
    /**
     * Top margin for contain_ly: the status bar height once initStatusBar has run on KitKat or
     * later, otherwise 0.
     */
    private int margHight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details);

        // initStatusBar must run before initView, because initView reads margHight for the top
        // margin; in the reverse order the margin would stay 0 under the translucent status bar.
        initStatusBar();
        initView();

        // initData needs viewPager from initView, and fills the two intent fields the branches
        // below test.
        initData();

        // A news item takes priority, so if both extras are present the joke is ignored. State 10
        // marks a seminar.
        if (newsInfo_byIntent != null) {
            if (newsInfo_byIntent.getState() == 10) {//演讲

                if (NewsApplication.aliVideoPlayView != null) {
                    NewsApplication.aliVideoPlayView.stop();
                }
                seminarPage(newsInfo_byIntent);
            } else if (!TextUtils.isEmpty(newsInfo_byIntent.getVideoDecodUrl())) {// 这里只用这个确定为视频

                // Any non-empty decoded video URL selects the video page; this is the only branch
                // that leaves the shared player running.
                videoDetailPage(newsInfo_byIntent);
            } else {

                if (NewsApplication.aliVideoPlayView != null) {
                    NewsApplication.aliVideoPlayView.stop();
                }
                commonNewsDetailPage(newsInfo_byIntent);
            }
        } else if (jokeInfo_byIntent != null) {
            // A joke without a video URL keeps the title bar and stops the shared player, while a
            // video joke hides the title bar; in both cases jokes get the share button.
            if (TextUtils.isEmpty(jokeInfo_byIntent.getVideourl())) {
                if (NewsApplication.aliVideoPlayView != null) {
                    NewsApplication.aliVideoPlayView.stop();
                }
                news_details_title1.setVisibility(View.VISIBLE);
            } else {
                news_details_title1.setVisibility(View.GONE);
            }
            jokeDetailPage(jokeInfo_byIntent);
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn
                    .setBackgroundResource(R.drawable.select_search_share);
            shareBtn.setOnClickListener(this);
        }

    }

    private void initView() {
        news_details_title1 = (RelativeLayout) findViewById(R.id.news_details_title1);
        title = (TextView) findViewById(R.id.title);
        viewPager = (ViewPager) findViewById(R.id.myViewPager);
        back_keyButton = (ImageButton) findViewById(R.id.ibtn_top_back);
        back_keyButton.setOnClickListener(this);
        shareBtn = findViewById(R.id.share_btn);
        back_keyButton.setOnClickListener(this);
        contain_ly = (RelativeLayout) findViewById(R.id.contain_ly);
        // These WRAP_CONTENT params replace the ones contain_ly had from the layout, keeping only
        // the status-bar top margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(0, margHight, 0, 0);
        contain_ly.setLayoutParams(lp);

    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();

        // Each extra is read twice; a missing extra leaves its field null, which onCreate treats
        // as "not this kind of item".
        if ((ListItemInfo) bundle.getSerializable("newsInfo") != null)
            newsInfo_byIntent = (ListItemInfo) bundle.getSerializable("newsInfo");

        if ((JokeInfo) bundle.getSerializable("jokeInfo") != null)
            jokeInfo_byIntent = (JokeInfo) bundle.getSerializable("jokeInfo");

        Intent tmpIntent = new Intent();

        // The helper gets a fresh empty Intent; moreNews hands it the items whose resource type is
        // not "News".
        itemIntentImpl = new ItemIntentImpl(this, tmpIntent);

        newsDetailPagerAdapter = new NewsDetailPagerAdapter(
                getSupportFragmentManager(), newsDetailFagmentList);

        viewPager.setAdapter(newsDetailPagerAdapter);

        viewPager.setOnPageChangeListener(new OnPagerChangeListener());
        // Keeps up to three pages on each side of the current one alive, so stepping back through
        // a chain of loaded pages does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Returns null until initData has created both the pager and the adapter; otherwise the result
     * is whatever the adapter's getItem gives for the current index.
     */
    public Fragment getCurrentFragment() {
        if (viewPager == null || newsDetailPagerAdapter == null) {
            return null;
        }
        return newsDetailPagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * 演讲详情页
     */
    private void seminarPage(ListItemInfo item) {
        // Seminar pages hide the share button, and it stays hidden until commonNewsDetailPage
        // shows it again.
        shareBtn.setVisibility(View.GONE);
        refreshTitle(SEMINAR_FG, title);

        NewsSeminarFagment newsSeminarFagment = NewsSeminarFagment
                .newInstance(item, SEMINAR_FG);
        newsDetailFagmentList.add(newsSeminarFagment);
        newsDetailPagerAdapter.resetData(newsDetailFagmentList);
        newsDetailPagerAdapter.notifyDataSetChanged();
        // Passes the list size, one past the last index; ViewPager clamps an index beyond its
        // count to the last page, so when the adapter counts this list the new fragment is shown.
        // Example: the third page added gives size 3, clamped to index 2.
        viewPager.setCurrentItem(newsDetailFagmentList.size());
        // Wiring the callback to moreNews is what lets this page open further pages in the same
        // pager.
        newsSeminarFagment
                .setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

                    public void onMoreDetailPCall(ListItemInfo listItemInfo) {
                        // 加载新的
                        moreNews(listItemInfo);
                    }
                });
    }

    /**
     * 加载视频详情页
     */
    private void videoDetailPage(ListItemInfo item) {
        // VIDEO_FG hides contain_ly and leaves the title text as it was.
        refreshTitle(VIDEO_FG, title);
        IVideoNewsDetailFragment iVideoNewsDetailFragment = IVideoNewsDetailFragment
                .newInstance(item.getId(), item.getIndex(),
                        item.getIs2bupload(), item.getNewsRelation(), VIDEO_FG);

        // Any change in the video fragment's back stack sends the whole activity up through
        // back(), not just the fragment.
        iVideoNewsDetailFragment
                .addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        back();
                    }
                });
        newsDetailFagmentList.add(iVideoNewsDetailFragment);
        newsDetailPagerAdapter.resetData(newsDetailFagmentList);
        newsDetailPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(newsDetailFagmentList.size());
        iVideoNewsDetailFragment
                .setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

                    public void onMoreDetailPCall(ListItemInfo listItemInfo) {
                        // 加载新的
                        moreNews(listItemInfo);
                    }
                });
    }

    /**
     * 加载普通信息详情页
     */
    private void commonNewsDetailPage(ListItemInfo item) {

        // The share button is enabled before the index check, so an item with a null index shows
        // it but gets no page.
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn
                .setBackgroundResource(R.drawable.select_search_share);
        shareBtn.setOnClickListener(this);

        // With a null index nothing is added and the pager stays on its current page.
        if (item.getIndex() != null) {

            // "simage" selects the image-set fragment, which is built without the upload flag and
            // relation data the article fragment receives.
            if (item.getIndex().equals("simage")) {//大图新闻
                refreshTitle(BIGIMG_FG, title);
                final BigPicDetailFragment bigFrg = BigPicDetailFragment.newInstance(
                        item.getId(),
                        item.getIndex(),
                        BIGIMG_FG);
                newsDetailFagmentList.add(bigFrg);
                bigFrg
                        .setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

                            public void onMoreDetailPCall(ListItemInfo listItemInfo) {
                                // 加载新的
                                moreNews(listItemInfo);
                            }
                        });
            } else {//普通新闻 文章
                refreshTitle(NEWS_FG, title);

                final NewsDetailFagment iNewsDetailFagment = NewsDetailFagment
                        .newInstance(item.getId(), item.getIndex(),
                                item.getIs2bupload(), item.getNewsRelation(),
                                NEWS_FG);
                newsDetailFagmentList.add(iNewsDetailFagment);
                iNewsDetailFagment
                        .setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {


                            public void onMoreDetailPCall(ListItemInfo listItemInfo) {
                                // 加载新的
                                moreNews(listItemInfo);
                            }
                        });
            }
            // Shared by both branches: refresh the adapter from the list and move to the page just
            // appended.
            newsDetailPagerAdapter.resetData(newsDetailFagmentList);
            newsDetailPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(newsDetailFagmentList.size());
        }

    }

    /**
     * 笑话详情页
     */
    private void jokeDetailPage(final JokeInfo item) {

        // The joke fragment is built from the joke's id and the JOKE_FG code only.
        NewsJokeFagment newsJokeFagment = NewsJokeFagment.newInstance(
                item.getId(), JOKE_FG);
        refreshTitle(JOKE_FG, title);
        newsDetailFagmentList.add(newsJokeFagment);
        newsDetailPagerAdapter.resetData(newsDetailFagmentList);
        newsDetailPagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(newsDetailFagmentList.size());
        newsJokeFagment
                .setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {
                    // The title-bar check reads the joke that opened this page (item), not the
                    // newly chosen listItemInfo.
                    public void onMoreDetailPCall(ListItemInfo listItemInfo) {
                        // 加载新的
                        if (TextUtils.isEmpty(item.getVideourl())) {
                            if (NewsApplication.aliVideoPlayView != null) {
                                NewsApplication.aliVideoPlayView.stop();
                            }
                            news_details_title1.setVisibility(View.VISIBLE);
                        } else {
                            // A video URL exactly equal to "video" also nulls the shared
                            // NewsApplication.aliVideoPlayView after stopping it, so later pages
                            // find no player to stop; any other video URL leaves the player
                            // running.
                            if ("video".equals(item.getVideourl())) {
                                if (NewsApplication.aliVideoPlayView != null) {
                                    NewsApplication.aliVideoPlayView.stop();
                                    NewsApplication.aliVideoPlayView = null;
                                }
                            }
                            news_details_title1.setVisibility(View.GONE);
                        }
                        // Tagging the index "joke" makes moreNews route the item to jokeDetailPage
                        // through getJokeInfo, provided its state is not 10 and its resource type
                        // is "News".
                        listItemInfo.setIndex("joke");
                        moreNews(listItemInfo);
                    }
                });
    }

    public void back() {
        // If NavUtils says the task must be recreated, the parent's stack is rebuilt in a new
        // task; otherwise the parent is started first only when it is not the base of the most
        // recent task, and this activity finishes either way. Reached from the back button, the
        // back key, the video back stack and a first-page drag.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.create(this)
                    // Add all of this activity's parents to the back stack
                    .addNextIntentWithParentStack(upIntent)
                            // Navigate up to the closest parent
                    .startActivities();
        } else {
            // This activity is part of this app's task, so simply
            // navigate up to the logical parent activity.
            if (!isExistMainActivity(upIntent)) {
                startActivity(upIntent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * True only when the up intent resolves to a component and that component is the base activity
     * of the single most recent running task; an unresolved intent or a different base gives
     * false, which makes back() start the parent.
     */
    private boolean isExistMainActivity(Intent upIntent) {
        ComponentName cmpName = upIntent.resolveActivity(getPackageManager());
        boolean bret = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);  //获取最近开启的1个任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    bret = true;
                    break;    //跳出循环，优化效率
                }
            }
        }
        return bret;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes an item in a fixed order: state 10 becomes a seminar page, a non-"News" resource type
     * leaves this pager through itemIntentImpl, a decoded video URL becomes a video page, index
     * "joke" a joke page, and anything else a common page. Any exception, such as from a null
     * resource type or null joke info, is printed and the item is dropped.
     */
    public void moreNews(ListItemInfo item) {
        try {
            if (item.getState() == 10) {//演讲

                if (NewsApplication.aliVideoPlayView != null) {
                    NewsApplication.aliVideoPlayView.stop();
                }
                seminarPage(item);
            } else if (!AdvertUnion.getInstance().getResourceType(item)
                    .equalsIgnoreCase("News")) {

                if (NewsApplication.aliVideoPlayView != null) {
                    NewsApplication.aliVideoPlayView.stop();
                }
                // The shared player is stopped before leaving, and the title view is handed to the
                // helper.
                itemIntentImpl.itemIntentNextPage(item, title);
            } else {
                if (!TextUtils.isEmpty(item.getVideoDecodUrl())) {// 这里只用这个确定为视频
                    videoDetailPage(item);
                } else {

                    if (item.getIndex() != null
                            && item.getIndex().equals("joke")) {
                        jokeDetailPage(item.getJokeInfo());

                    } else {
                        if (NewsApplication.aliVideoPlayView != null) {
                            NewsApplication.aliVideoPlayView.stop();
                        }
                        commonNewsDetailPage(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 接受其他地方的intent
        ListItemInfo newsinfo = (ListItemInfo) intent.getSerializableExtra("newsInfo");
        // Only the "newsInfo" extra is read; the item is appended to the existing pager through
        // moreNews instead of replacing it, and a "jokeInfo" extra in a new intent is ignored.
        if (newsinfo != null) {
            moreNews(newsinfo);
        }


    }

    private void setCurrentPos(int pos) {
        this.pos = pos;
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ibtn_top_back:
                back();
                break;

            case R.id.share_btn:
                // Guards against an empty list or a pager index past the list's end before
                // indexing into it.
                if (newsDetailFagmentList.size() == 0 ||
                        viewPager.getCurrentItem() >= newsDetailFagmentList
                        .size()) {
                    return;
                }
                Fragment fragment = newsDetailFagmentList.get(viewPager
                        .getCurrentItem());
                if (fragment == null) {
                    return;
                }
                // Only these four fragment types can share; a video page matches none of them, so
                // tapping share there does nothing.
                if (fragment instanceof NewsDetailFagment) {
                    ((NewsDetailFagment) fragment).showShareDialog();
                } else if (fragment instanceof NewsSeminarFagment) {
                    ((NewsSeminarFagment) fragment).showShareDialog();
                } else if (fragment instanceof NewsJokeFagment) {
                    ((NewsJokeFagment) fragment).showShareDialog();
                } else if (fragment instanceof BigPicDetailFragment) {
                    ((BigPicDetailFragment) fragment).showShareDialog();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        newsDetailFagmentList.clear();
        // Every destroy of this activity calls deleteAll(false) on a new UserAgentDao, whatever
        // page was shown.
        UserAgentDao dao = new UserAgentDao(getApplicationContext());
        if (dao != null) {
            dao.deleteAll(false);
        }
        // Clearing the static reference keeps it from holding a view of this destroyed activity.
        videoFootview = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the back key a full-screen article page first leaves full screen and consumes the
        // key; otherwise back() runs and the event still passes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NewsDetailFagment newsDetailFagment = null;
            if (newsDetailFagmentList != null
                    && newsDetailFagmentList.size() > 0 && viewPager != null) {
                Fragment fragment = newsDetailFagmentList.get(viewPager
                        .getCurrentItem());
                if (fragment instanceof NewsDetailFagment) {
                    newsDetailFagment = (NewsDetailFagment) fragment;
                }

                if (newsDetailFagment != null
                        && isFullScreen(this)) {
                    newsDetailFagment.hideFullScreen();
                    return true;
                }
            }
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean isFullScreen(Activity activity) {
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masks out every other window flag and tests the FLAG_FULLSCREEN bit alone. Example:
        // flags 0x480 AND 0x400 gives 0x400, so full screen is true.
        return (activity.getWindow().getAttributes().flags & fullScreenFlag) == fullScreenFlag;
    }

    /**
     * Only VIDEO_FG hides contain_ly and it leaves the title text untouched; every other case
     * shows contain_ly again with its own title, and unknown codes fall back to the news title.
     */
    private void refreshTitle(int arguType, TextView title) {
        switch (arguType) {
            case NEWS_FG:// 普通新闻
                contain_ly.setVisibility(View.VISIBLE);
                title.setText(R.string.tv_news_detail_page);
                break;
            case SEMINAR_FG:// 演讲
                contain_ly.setVisibility(View.VISIBLE);
                title.setText(R.string.seminar);
                break;
            case JOKE_FG:// 段子
                contain_ly.setVisibility(View.VISIBLE);
                title.setText("段子正文");
                break;
            case VIDEO_FG:// 视频
                contain_ly.setVisibility(View.GONE);
                break;
            case BIGIMG_FG:// 图集
                contain_ly.setVisibility(View.VISIBLE);
                title.setText("美女图片");
                break;
            default:
                contain_ly.setVisibility(View.VISIBLE);
                title.setText(R.string.tv_news_detail_page);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 状态栏渲染
     */
    private void initStatusBar() {
        // The translucent status bar is applied only on KitKat and later; below that the
        // placeholder keeps its layout height and margHight stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Eyes.translucentStatusBar(this, true);
            placeView = findViewById(R.id.placeholder_view);

            ViewGroup.LayoutParams lp = placeView.getLayoutParams();
            // The placeholder takes the status bar's height so content starts below it, and the
            // same height is kept for initView's margin.
            lp.height = ScreenUtil.getStatusHeight(this);
            margHight = ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(lp);
        }

    }

    /**
     * Last state from onPageScrollStateChanged, read by onPageScrolled to tell a user drag from
     * settling or idle scrolling.
     */
    private int currentPageScrollStatus;

    class OnPagerChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
            currentPageScrollStatus = state;

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffSetPx) {
            try {
                //在第一页向右拖动时关闭详情页
                if (pos == NEWS_FG && positionOffSetPx == 0
                        && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                    back();
                }
                // Retitles from the "arguType" argument of the page at position, which is the
                // leftmost visible page during a scroll. Example: moving from page 2 toward page 1
                // reports position 1, so page 1's type sets the title; pages without that argument
                // keep the current title, and a non-Integer value throws and is printed.
                Bundle bundle = newsDetailFagmentList.get(position).getArguments();
                if (null == bundle) {
                    return;
                }
                Object arguType = bundle.get("arguType");
                if (null == arguType) {
                    return;
                }
                refreshTitle((Integer) arguType, title);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * Recording the selection here is what the first-page drag check in onPageScrolled relies
         * on.
         */
        public void onPageSelected(int position) {
            setCurrentPos(position);

        }
    }
}
