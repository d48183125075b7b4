/*
 * Shows one news article inside a list-style container: a title, source line, tag grid, HTML body
 * in a WebView, an optional banner ad, vote counts, comment and share buttons, and a list of
 * recommended articles. The host builds the view with the constructor and then calls initData,
 * which binds the inflated children, parses the ad JSON and fills every section from the NewsInfo.
 * Image URLs are pulled out of the article HTML by two regex passes so a tap on any picture can
 * open the full image gallery at the right index. Votes run on a pool thread and post a numbered
 * Message back to a Handler that updates the counts and shows a toast, using process-wide maps to
 * allow one vote per article.
 */
package com.elraro.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.elraro.news.R;
import com.elraro.news.adapter.NewsAdapter;
import com.elraro.news.adapter.NewsDetailTagAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ADInfo;
import com.elraro.news.entity.NewsCommonData;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.UpDownResult;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.NewsCommentsActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.ui.ShowWebImageActivity;
import com.elraro.news.ui.SubscriptionFragment;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.UtilTools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi", "ViewHolder", "Recycle"})
public class NewsDetailItemView extends LinearLayout implements
        View.OnClickListener {
    private NewsInfo newsInfo;
    private Context context;
    View newsDetailView;
    private TextView title;
    private TextView news_site;
    public WebView news_content_wv;
    private TagView tagView;
    private ImageView news_item_line;
    // Static, so shared by every instance: the millisecond time of the last isRepeatClick call,
    // starting at 0.
    private static long lastLoadTime;
    // Static gate read by isRepeatClick; both of its branches set it back to true before
    // returning.
    private static boolean flag = true;
    private ExpandListView mListView_recommend;
    private ProgressBar mainProgressBar;
    private RelativeLayout top_ad_single_view;
    private ImageButton closeAD;
    /**
     * 广告滚动区域
     */
    private ViewFlipper advFlipper;
    /**
     * 当前activity
     */
    private Activity mActivity;
    /**
     * html中的图片地址
     */
    private ArrayList<String> mImageUrls = new ArrayList<String>();
    private ObservableScrollView scrollBottomScrollView;
    private LinearLayout pick_agress_linear;
    private TextView agree_num;
    private TextView disagree_num;
    private LinearLayout agree_Layout;
    private RelativeLayout disagree_Layout;
    private ADInfo adInfo = null;
    // Static, so it refers to the bar of whichever instance ran initView most recently.
    public static LinearLayout comment_share_linear;
    private RelativeLayout comment_Layout;
    private RelativeLayout share_Layout;
    private NewsAdapter newsAdapter;
    private LinearLayout recommendnews_linear;
    private NewsDetailTagAdapter newsDetailTagAdapter;
    View childView;
    JSONObject jsonObject;
    // The first pattern grabs whole img tags from the HTML; the second pulls http: addresses out
    // of each tag, ending at a quote, a > or whitespace. Addresses starting with https do not
    // match the second pattern, because "http:" must appear as written.
    private static final String IMGURL_REG = "<img.*src=(.*?)[^>]*?>";
    private static final String IMGSRC_REG = "http:\"?(.*?)(\"|>|\\s+)";
    // Filled by initViewData before the page loads and read by both image tap handlers; imgSrc
    // holds the bare addresses in document order.
    private List<String> imgUrl;
    private List<String> imgSrc;

    /** Told when a page has been scrolled to its end, with the next article to show. */
    public interface MoreNewsCallBack {
        void onScrollendCall(int pos, NewsInfo newsInfo);
    }

    @SuppressWarnings("deprecation")
    public NewsDetailItemView(Context context, Activity mActivity) {
        // Only inflates the layout and attaches it with WRAP_CONTENT sizes; no child view is bound
        // until initData runs, so other methods must not be called before it.
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        newsDetailView = LayoutInflater.from(context).inflate(
                R.layout.newsdetail_item, null);
        addView(newsDetailView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.news_title);
        news_site = (TextView) view.findViewById(R.id.news_site);
        tagView = (TagView) view.findViewById(R.id.news_tag);
        // AUTO_FIT lets the grid choose as many columns as the tag cells fit across its width.
        tagView.setNumColumns(GridView.AUTO_FIT);
        tagView.setGravity(Gravity.CENTER);
        tagView.setHorizontalSpacing(8);
        tagView.setVerticalSpacing(8);
        tagView.setOnItemClickListener(new SearchTagOnItemClick());
        news_content_wv = (WebView) view.findViewById(R.id.news_content);
        news_content_wv.setClickable(true);
        news_content_wv.setOnClickListener(this);
        // The WebView gets both a click and a touch listener; each checks the hit test for an
        // image and can open the gallery.
        news_content_wv.setOnTouchListener(new OnTouchListenerImpl());
        news_item_line = (ImageView) view.findViewById(R.id.news_item_line);
        mainProgressBar = (ProgressBar) view
                .findViewById(R.id.mainProgressBar);
        top_ad_single_view = (RelativeLayout) view
                .findViewById(R.id.top_ad_single_view);
        scrollBottomScrollView = (ObservableScrollView) view
                .findViewById(R.id.newsdetail_scrollow_view);
        // 赞或者踩按钮
        pick_agress_linear = (LinearLayout) view
                .findViewById(R.id.pick_agress_linear);
        agree_num = (TextView) view.findViewById(R.id.agree_num);
        disagree_num = (TextView) view.findViewById(R.id.disagree_num);
        agree_Layout = (LinearLayout) view.findViewById(R.id.agree_Layout);
        agree_Layout.setOnClickListener(this);
        disagree_Layout = (RelativeLayout) view
                .findViewById(R.id.disagree_Layout);
        disagree_Layout.setOnClickListener(this);
        comment_share_linear = (LinearLayout) view
                .findViewById(R.id.comment_share_linear);
        comment_Layout = (RelativeLayout) view
                .findViewById(R.id.comment_Layout);
        share_Layout = (RelativeLayout) view.findViewById(R.id.share_Layout);
        comment_Layout.setOnClickListener(this);
        share_Layout.setOnClickListener(this);
        // 推荐新闻
        mListView_recommend = (ExpandListView) view
                .findViewById(R.id.mListView_recommend);
        recommendnews_linear = (LinearLayout) view
                .findViewById(R.id.recommendnews_linear);
        mListView_recommend.setDividerHeight(2);
    }

    /**
     * @param newsInfo 详情页显示
     */
    public void initData(NewsInfo newsInfo) {
        // findViewById on this container searches the inflated layout, so the ad views are bound
        // before initAD uses them.
        advFlipper=(ViewFlipper) findViewById(R.id.advFlipper);
        advFlipper.setOnClickListener(this);
        closeAD=(ImageButton) findViewById(R.id.closeAD);
        closeAD.setOnClickListener(this);
        // Must run before initViewData, which writes into the views bound here.
        this.initView(newsDetailView);
        // With a null or empty id the views are bound but stay empty, and newsInfo keeps its
        // earlier value.
        if (newsInfo != null && newsInfo.getId() != null
                && !newsInfo.getId().isEmpty()) {
            this.newsInfo = newsInfo;
            if (!TextUtils.isEmpty(newsInfo.ad))
                initAD(newsInfo);
            initViewData(newsInfo);
        }
    }

    /**
     * 点击两遍是否操作
     */
    private static boolean isRepeatClick() {
        // Returns false and restarts the 2000 ms window when the previous call was at least 2 s
        // ago; otherwise returns true. The time is updated on both branches, so calls at 0, 1500
        // and 3000 ms give false, true, true, since 3000 is only 1500 after the prior call.
        boolean repeat = true;
        if (flag) {
            flag = false;
            long lastLoadTime2 = System.currentTimeMillis();
            if ((lastLoadTime2 - lastLoadTime) < 2000) {
                flag = true;
                lastLoadTime = lastLoadTime2;
            } else {
                lastLoadTime = lastLoadTime2;
                flag = true;
                repeat = false;
            }
        }
        return repeat;
    }

    /**
     * view onclick事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the ad detail screen with the title and link parsed into adInfo by initAD.
        case R.id.advFlipper:
            Intent intent = new Intent(context,
                    HotScrollowDetailActivity.class);
            intent.putExtra("title", adInfo.getTitle());
            intent.putExtra("adlink", adInfo.getLinkUrl());
            context.startActivity(intent);
            break;
        case R.id.closeAD:
            //关闭广告控件
            advFlipper.setVisibility(View.GONE);
            closeAD.setVisibility(View.GONE);
            top_ad_single_view.setVisibility(View.GONE);
            break;
        case R.id.news_content:
            String longclickUrl;
            int postion;
            StringBuffer imageurl = new StringBuffer();
            final WebView wv = (WebView) v;
            // The hit test reports what sits under the last touch; only image and image-link hits
            // are handled.
            WebView.HitTestResult result = wv.getHitTestResult();
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longclickUrl = result.getExtra();
                    postion = 0;
                    // Builds a comma list of every address, each followed by a comma, and picks
                    // the index of the last one equal to the tapped address. Example: imgSrc [a,
                    // b] with b tapped gives "a,b," and position 1; an address not in the list
                    // gives position 0.
                    for (int i = 0; i < imgSrc.size(); i++) {
                        imageurl.append(imgSrc.get(i) + ",");
                        if (longclickUrl.equals(imgSrc.get(i))) {
                            postion = i;
                        }
                    }
                    Intent intent_wvclick = new Intent();
                    intent_wvclick.putExtra("image_urls",
                            imageurl.toString());
                    intent_wvclick.putExtra("position", postion);
                    intent_wvclick.setClass(context,
                            ShowWebImageActivity.class);
                    context.startActivity(intent_wvclick);
                }
            }
            break;
        case R.id.agree_Layout:
            // The vote runs on the shared pool thread; agreeOrDis reports back through handler
            // rather than touching views itself.
            ResourcePool.getInstance().getExecutorService()
                    .execute(new Runnable() {
                        public void run() {
                            agreeOrDis(newsInfo.getId(), "nnews", 1);
                        }
                    });
            break;
        case R.id.disagree_Layout:
            ResourcePool.getInstance().getExecutorService()
                    .execute(new Runnable() {
                        public void run() {
                            agreeOrDis(newsInfo.getId(), "nnews", -1);
                        }
                    });
            break;
        case R.id.comment_Layout:
            Intent intent2 = new Intent(context, NewsCommentsActivity.class);
            intent2.putExtra("rid", newsInfo.getId());
            context.startActivity(intent2);
            break;
        case R.id.share_Layout:
            ShareGridPopWin shareGrid_pop = new ShareGridPopWin(context,
                    itemsOnClick, newsInfo.getId());
            // The share popup gets title, image and detail path only when the article has a URL;
            // otherwise it opens with just the id.
            if (!TextUtils.isEmpty(newsInfo.getUrl())) {
                shareGrid_pop.setNewsDate(newsInfo.getTitle(),
                        newsInfo.getImage(), newsInfo.getDetailPath());
            }
            // Anchored to the detail layout at the bottom centre, lifted 50 pixels by the negative
            // y offset.
            shareGrid_pop.showAtLocation(
                    (View) findViewById(R.id.news_detail_itemslinear), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, -50);
            break;
        }
    }

    /**
     * 空实现方法 onClick方法调用
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {

        }
    };

    /**
     * handler客户端处理消息
     */
    private Handler handler = new Handler() {
        // The Handler is made with no Looper argument while this view is being constructed, so it
        // runs on that thread's Looper and the view updates here happen there rather than on the
        // pool thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes sent by agreeOrDis: 0 failure, 1 up vote done, 2 down vote done, 3 already
            // voted up, 4 already voted down; -1 from a repeat tap falls to default and shows
            // nothing.
            switch (msg.what) {
            case 0:
                Toast.makeText(mActivity, "顶倒失败 请重试!", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1:
                agree_num.setText(String.valueOf(newsInfo.getUp()));
                Toast.makeText(mActivity, "顶成功了!", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                disagree_num.setText(String.valueOf(newsInfo.getDown()));
                Toast.makeText(mActivity, "倒成功了!", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(mActivity, "已经顶过了!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(mActivity, "已经倒过了!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 顶倒消息封装
     * 
     * @param result_id
     * @param index
     * @param c
     */
    private void agreeOrDis(String result_id, String index, int c) {
        Message msg = new Message();
        // The process-wide maps are keyed by article id, and either map blocks both buttons, so
        // each article gets at most one vote in one direction.
        if (NewsCommonData.getInstance().getIsUp().containsKey(newsInfo.getId())) {
            msg.what = 3;
        } else if (NewsCommonData.getInstance().getIsDown().containsKey(newsInfo.getId())) {
            msg.what = 4;
        } else {
            // A second tap within 2 s sends -1 and skips the server call.
            if (!isRepeatClick()) {
            UpDownResult upDownResult = TopNewsProcess.NewsUpDown(result_id, index, c);
            // A null result or a result string of "0" counts as failure and leaves the counts
            // unchanged.
            if (upDownResult == null || (upDownResult != null && upDownResult.getResult().equals("0"))) {
                msg.what = 0;
            } else {
                if (c == 1) {
                    // The local count is raised by one and the id recorded before the message is
                    // sent, so the handler shows the new number.
                    newsInfo.setUp(newsInfo.getUp() + 1);
                    NewsCommonData.getInstance().getIsUp().put(newsInfo.getId(), true);
                    msg.what = 1;
                } else if (c == -1) {
                    newsInfo.setDown(newsInfo.getDown() + 1);
                    NewsCommonData.getInstance().getIsDown().put(newsInfo.getId(), true);
                    msg.what = 2;
                }
            }
            } else {
                msg.what = -1;
            }
        }
        handler.sendMessage(msg);
    }

    /**
     * 广告加载
     * 
     * @param newsInfo 当前新闻详情
     */
    private void initAD(final NewsInfo newsInfo) {
        // Whatever size is picked here is replaced two statements later.
        int[] screenSize = UtilTools.getInstance().getWidthHeight(mActivity);
        AbsListView.LayoutParams params;
        if (screenSize != null) {
            params = new AbsListView.LayoutParams(-1, (screenSize[0] * 100) / 640);
        } else {
            // 一般应该不会发生
            int[] defaultSize = new int[]{480, 800};
            params = new AbsListView.LayoutParams(-1, (defaultSize[0] * 100) / 640);
        }
        // The final banner is the full screen width and one sixth of it in height, so 720 px wide
        // gives 120 px tall.
        params.width = NewsApplication.screenWidth;
        params.height = params.width / 6;
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(params);
        try {
            // The ad string is checked as JSON by org.json and then mapped to ADInfo by fastjson;
            // on a JSONException nothing is added to the flipper and the close button stays in its
            // layout state.
            jsonObject = new JSONObject(newsInfo.ad);
            adInfo = JSON.parseObject(jsonObject.toString(), ADInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The placeholder drawable shows until the asynchronous load fills the image.
        AsynImageLoader.getInstance().showImageAsyn(
                imageView, adInfo.imageUrl, R.drawable.toutiao);
        closeAD.setVisibility(View.VISIBLE);
        advFlipper.addView(imageView);
    }

    /**
     * @param newsInfo 加载详情的内容
     */
    private void initViewData(final NewsInfo newsInfo) {
        try {
            title.setText(newsInfo.getTitle());
            news_item_line.setVisibility(View.VISIBLE);
            news_site.setText(String.valueOf(newsInfo.getSite()) + "  "
                    + newsInfo.getTime());
            List<String> newsDetailTagsList = new ArrayList<String>();
            // Brackets and braces are stripped and the rest split on commas, then each piece loses
            // its first and last character. Example: ["a","b"] becomes "a" and "b" after the
            // split, then a and b.
            String[] initArry = newsInfo.tags.replaceAll("\\{", "")
                    .replaceAll("\\}", "").replaceAll("\\[", "")
                    .replaceAll("\\]", "").split(",");
            // Skips the grid for an empty list: "[]" leaves a single empty piece, which fails both
            // tests.
            if (initArry.length > 1 || initArry[0].length() > 1) {
                for (int i = 0; i < initArry.length; i++) {
                    newsDetailTagsList.add(initArry[i].substring(1,
                            initArry[i].length() - 1));
                    newsDetailTagAdapter = new NewsDetailTagAdapter(context,
                            newsDetailTagsList);
                    tagView.setAdapter(newsDetailTagAdapter);
                }
            }
            agree_num.setText(String.valueOf(newsInfo.getUp()));
            disagree_num.setText(String.valueOf(newsInfo.getDown()));
            news_content_wv.getSettings().setDefaultTextEncodingName("utf-8");
            // 新闻图片相关的地方
            imgUrl = getImageUrl(newsInfo.getSummary());
            imgSrc = getImageSrc(imgUrl);
            loadWebPage(newsInfo.getSummary());
            // 推荐新闻
            if (newsInfo.getNewsRecommend() != null
                    && newsInfo.getNewsRecommend().size() > 0) {
                newsAdapter = new NewsAdapter(mActivity,
                        newsInfo.getNewsRecommend(), "推荐");
                mListView_recommend.setAdapter(newsAdapter);
                recommendnews_linear.setVisibility(View.VISIBLE);
                moreRecomendDetail(newsInfo.getNewsRecommend());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param typeString 加载新闻的内容
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebPage(String typeString) {
        // JavaScript is enabled here because onPageFinished injects a script into the page.
        WebSettings webSettings = news_content_wv.getSettings();
        webSettings.setJavaScriptEnabled(true); /* 网页的javascript功能 */
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        news_content_wv.requestFocus();
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .create();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The HTML is loaded from the article summary with an empty base URL, so relative links
        // have no host to resolve against.
        news_content_wv.loadDataWithBaseURL("", newsInfo.getSummary(),
                "text/html", "utf-8", null);
        news_content_wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                mainProgressBar.setVisibility(View.GONE);
                // Once the page is finished the spinner goes and every img is set to full width
                // with automatic height, keeping its aspect ratio.
                news_content_wv
                        .loadUrl("javascript:var imgs = document.getElementsByTagName('img');"
                                + "for(var i = 0; i<imgs.length; i++){"
                                + "imgs[i].style.width = '100%';" // Further adjustments just need to be made here.
                                + "imgs[i].style.height = 'auto';" + "}");
                // The vote bar appears only after the page finishes, so it never shows above a
                // blank body.
                pick_agress_linear.setVisibility(View.VISIBLE);
            }

            // Load errors show a dialog with the WebView's description; its OK button just closes
            // it.
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                return;
                            }
                        });
                alertDialog.show();
            }

            // Returning true after loading the URL in the same WebView keeps followed links inside
            // this view instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                news_content_wv.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * @param url eg.area_face/small2/bad.gif
     */
    public Drawable getExpressionFromResource(String url) {
        Resources r = context.getResources();
        // Takes the text between the last slash and the last dot as a drawable name, so
        // area_face/small2/bad.gif looks up a drawable named bad.
        String pic_name = url.substring(url.lastIndexOf("/") + 1,
                url.lastIndexOf("."));
        int id = r.getIdentifier(pic_name, "drawable",
                context.getPackageName());
        Drawable drawable = null;
        try {
            // An unknown name makes getIdentifier return 0, for which getDrawable throws
            // NotFoundException, turning into a null return; found drawables are sized to 16 by
            // 16.
            drawable = r.getDrawable(id);
            drawable.setBounds(0, 0, 16, 16);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        return drawable;
    }

    /**
     * 跳转到详情界面
     * 
     * @param recommend
     */
    @SuppressWarnings("deprecation")
    private void moreRecomendDetail(final ArrayList<NewsInfo> recommend) {
        // The list position indexes straight into the list the adapter was built from, so both
        // must stay the same list.
        mListView_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView,
                            View v, int postion, long id) {
                        Intent intent = new Intent();
                        NewsInfo newsInfo = recommend.get(postion);
                        // The item is marked read before it is put in the Intent, so the flag
                        // travels to the next detail screen.
                        newsInfo.setRead(true);
                        intent.putExtra("newsInfo", newsInfo);
                        intent.setClass(context, NewsDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * 取出html中的img标签
     */
    private List<String> getImageUrl(String HTML) {
        // Each match is a whole img tag text; the addresses are extracted from these by
        // getImageSrc.
        Matcher matcher = Pattern.compile(IMGURL_REG).matcher(HTML);
        List<String> listImgUrl = new ArrayList<String>();
        while (matcher.find()) {
            listImgUrl.add(matcher.group());
        }
        return listImgUrl;
    }

    /**
     * 取出src标签内的值
     */
    private List<String> getImageSrc(List<String> listImageUrl) {
        List<String> listImgSrc = new ArrayList<String>();
        for (String image : listImageUrl) {
            Matcher matcher = Pattern.compile(IMGSRC_REG).matcher(image);
            while (matcher.find()) {
                listImgSrc.add(matcher.group().substring(0,
                        matcher.group().length() - 1));
            }
        }
        return listImgSrc;
    }

    /**
     * 刷新界面的调用方法
     */
    public void refreshRecommend() {
        // Does nothing before initViewData has built an adapter for a non-empty recommendation
        // list.
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * html文本链接的点击span
     */
    public class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        public void onClick(View view) {
        }
    }

    /**
     * 实现webView相关动作监听
     */
    private class OnTouchListenerImpl implements OnTouchListener {
        public OnTouchListenerImpl() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up event is checked, after the WebView has recorded the hit under
            // the touch.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                String longclickUrl;
                int postion;
                WebView wv = (WebView) v;
                WebView.HitTestResult result = wv.getHitTestResult();
                if (result != null) {
                    int type = result.getType();
                    StringBuffer imageurl = new StringBuffer();
                    if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        longclickUrl = result.getExtra();
                        postion = 0;
                        // Same rule as the click path: a comma list of all addresses, and the
                        // index of the last exact match, or 0.
                        for (int i = 0; i < imgSrc.size(); i++) {
                            imageurl.append(imgSrc.get(i) + ",");
                            if (longclickUrl.equals(imgSrc.get(i))) {
                                postion = i;
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("image_urls", imageurl.toString());
                        intent.putExtra("position", postion);
                        intent.setClass(context, ShowWebImageActivity.class);
                        context.startActivity(intent);
                        // Returns false on every path, so the WebView still gets the event for
                        // scrolling, zooming and its own click handling.
                        return false;
                    }
                }
            }
            return false;
        }
    }

    class SearchTagOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Intent intent = new Intent(context, SubscriptionFragment.class);
            // The tapped tag is sent as its string form under searchkeys, with a marker saying the
            // search started from a detail page.
            intent.putExtra("searchkeys", ((Adapter) parent.getAdapter()).getItem(pos) + "");
            intent.putExtra("tagResourece", "fromDetail");
            context.startActivity(intent);
        }
    }

    /**
     * 收集html中的图片地址
     */
    Html.ImageGetter myImageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(final String source) {
            // Records each image source Html meets and returns null, so no drawable is supplied
            // for it.
            mImageUrls.add(source);
            return null;
        }
    };
}
