/*
 * Builds one news-list row by inflating a row layout into this LinearLayout and filling it from a
 * NewsInfo. The constructor inflates and attaches the layout, then looks up the child views, then
 * fills them; that order matters because the lookups only find views that are already attached.
 * Depending on the item, the row shows a title (greyed once read), a state icon for states 1 to 3,
 * an advertising banner for state 4, and either a three-column image grid or a single thumbnail.
 * The newsCategory and newsList passed to the constructor are kept in fields.
 */
package com.elraro.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.NewsListGridAdapter;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;

import java.util.ArrayList;

public class NewsListItemView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View view;
    private TextView title;
    private ImageView news_image;
    private ImageView state_image;
    private TextView news_siteResourse;
    private TextView news_time;
    private GridView gridView;
    private NewsListGridAdapter newsListGridAdapter;
    private NewsInfo newsInfo;
    private String newsCategory;
    private int itemImageWidth;
    private ImageView AD_image;
    private LinearLayout AD_image_linear;
    private ArrayList<NewsInfo> newsList;
    private RelativeLayout title_layout;

    public NewsListItemView(Context context, NewsInfo newsInfo, String newsCategory, ArrayList<NewsInfo> newsList) {
        super(context);
        this.newsInfo = newsInfo;
        this.context = context;
        this.newsCategory = newsCategory;
        this.newsList = newsList;
        // Inflated with no parent and then added explicitly, so findViewById on this view can
        // reach the row's children afterwards.
        this.view = LayoutInflater.from(context).inflate(R.layout.news_listitem, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        initView();
        initData();

    }

    private void initData() {

        // A null NewsInfo is still allowed and shows a fixed placeholder title instead of an item.
        if (newsInfo != null) {

            // The title and the other text fields only change when their value is non-empty, so
            // the layout's own defaults remain otherwise.
            if (newsInfo.getTitle() != null && !TextUtils.isEmpty(newsInfo.getTitle())) {
                title.setVisibility(View.VISIBLE);
                title.setText(newsInfo.getTitle());
            }
            if (newsInfo.isRead()) {
                title.setTextColor(this.getResources().getColor(R.color.newsite_gary));
            }
            // Only called with at least one image, which parseImageArray relies on when it reads
            // the first element.
            if (newsInfo.getImgSids() != null && newsInfo.getImgSids().length > 0) {
                parseImageArray(newsInfo.getImgSids());
            }

            // States 1 to 3 each map to an icon in showStateImage; any other state hides the icon.
            if (newsInfo.getState() >= 1 && newsInfo.getState() <= 3) {
                state_image.setVisibility(View.VISIBLE);
                showStateImage(newsInfo.getState());
            } else {
                state_image.setVisibility(View.GONE);
            }
            if (newsInfo.getSite() != null && !TextUtils.isEmpty(newsInfo.getSite())) {
                news_siteResourse.setText(newsInfo.getSite());
            }
            if (newsInfo.getTime() != null && !TextUtils.isEmpty(newsInfo
                    .getTime())
                    ) {
                news_time.setText(newsInfo.getTime());

            }
            // State 4 marks an advertising row, which only shows its banner when an image URL is
            // present.
            if (newsInfo.getState() == 4) {
                if (newsInfo.getImage() != null && !TextUtils.isEmpty(newsInfo.getImage())) {
                    // The banner spans the screen width at a 6:1 ratio; for example, a 1080 px
                    // screen gives a 180 px tall banner.
                    LayoutParams para = (LayoutParams) AD_image.getLayoutParams();
                    para.width = NewsApplication.screenWidth;
                    para.height = para.width / 6;
                    AD_image.setLayoutParams(para);
                    AsynImageLoader.getInstance().showImageAsyn(AD_image, newsInfo.getImage(), R.drawable.nopic);

                    AD_image_linear.setVisibility(View.VISIBLE);

                }
            }

        } else {
            title.setVisibility(View.VISIBLE);
            title.setText("未找到相关微频道");
        }

    }

    private void initView() {
        title = (TextView) findViewById(R.id.news_title);
        news_image = (ImageView) findViewById(R.id.news_image);
        gridView = (GridView) findViewById(R.id.news_gridview);
        // The grid is made unclickable and disabled so it does not react to presses itself.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        state_image = (ImageView) findViewById(R.id.state_image);
        news_siteResourse = (TextView) findViewById(R.id.news_siteResourse);
        news_time = (TextView) findViewById(R.id.news_time);
        AD_image_linear = (LinearLayout) findViewById(R.id.AD_image_linear);
        AD_image = (ImageView) findViewById(R.id.AD_image);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
    }

    /**
     * 解析图片集的方法
     * 不少于三张图时用网格显示,否则只显示第一张图
     */
    public void parseImageArray(final String[] imageArray) {
        // itemImageWidth is a third of the screen width after a 40 dp margin; for example, if
        // dip2px returns 120 on a 1080 px screen, each image is (1080 - 120) / 3 = 320 px wide.
        int screenWidth = NewsApplication.screenWidth;
        // 获取grideview对应图片完整尺寸的宽度.

        itemImageWidth = (screenWidth - NewsApplication.dip2px(context, 40)) / 3;

        // With three or more images, the grid adapter receives the whole array; with one or two,
        // only the first image is shown.
        if (imageArray.length >= 3) {//当图片不少于3张时显示
            gridView.setVisibility(View.VISIBLE);
            newsListGridAdapter = new NewsListGridAdapter(context, imageArray);
            gridView.setAdapter(newsListGridAdapter);
        } else {// 当不满三张图时显示
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // The cast requires news_image to sit inside a RelativeLayout in the row layout.
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) news_image.getLayoutParams();
            para.height = NewsApplication.dip2px(context, 78);
            para.width = itemImageWidth;
            news_image.setLayoutParams(para);
            news_image.setVisibility(View.VISIBLE);
            // The image loads asynchronously into news_image, with the nopic drawable as the
            // fallback image.
            AsynImageLoader.getInstance().showImageAsyn(news_image, imageArray[0], R.drawable.nopic);

        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 根据对应的状态将图标更换
     *
     * @param flag 状态
     */
    private void showStateImage(int flag) {
        // Flags outside 1 to 3 leave the current icon unchanged.
        switch (flag) {
            case 1:
                state_image.setImageResource(R.drawable.list_ding);
                break;
            case 2:
                state_image.setImageResource(R.drawable.list_jian);
                break;
            case 3:
                state_image.setImageResource(R.drawable.list_re);
                break;
            default:
                break;

        }
    }

}
