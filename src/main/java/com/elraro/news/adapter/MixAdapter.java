/*
 * Binds a mixed news feed to a ListView. getItemViewType sorts each ListItemInfo into one of seven
 * row kinds: text only, one image, three images, inline video, large ad, refresh marker and large
 * picture. getView inflates the matching layout once, keeps its views in a ViewHolder tag and
 * rebinds them when the row is recycled. Most kinds are wrapped by addExternalLayout, then filled
 * by addExternalHandle and commonPart. Inline video shares one global player slot in
 * NewsApplication.aliVideoPlayView, coordinated through currentPosition. Background AsyncTasks
 * send votes and dislikes, and loadPreData prefetches article details into the cache when a chain
 * of conditions holds.
 */
package com.elraro.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.Video;
import com.elraro.news.interfaces.OnDeleteSelectListener;
import com.elraro.news.ui.HeadLinesListActivity;
import com.elraro.news.ui.MyFavNewsActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.NewsCacheUtils;
import com.elraro.news.util.NewsDiscern;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.view.AliVideoPlayView;
import com.elraro.news.view.CircleImageView;
import com.elraro.news.view.MyRelativeLayout;
import com.elraro.news.view.UnInterestPop;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻列表混合类型适配器，根据item数据返回不同的item类型
 */
public class MixAdapter extends BaseAdapter {
    /**
     * Row-kind codes returned by getItemViewType. They run from 0 to 6 so they fit the range that
     * getViewTypeCount declares, which is 7.
     */
    private static final int FLAG_NO_IMAGE = 0x00;           // 没有图
    private static final int FLAG_SINGLE_IMAGE = 0x01;       // 单图
    private static final int FLAG_MULTI_IMAGE = 0x02;        // 多图
    private static final int FLAG_VIDEO = 0x03;              // 视频
    private static final int FLAG_AD_BIG = 0x04;             // 广告大图
    /**
     * Used for an item whose state is -1. That row shows a fixed marker layout and binds no item
     * data.
     */
    private static final int FLAG_TOP_REFRESH = 0x05;        // 刷新停留位置
    private static final int FLAG_NEWS_BIG = 0x06;           // 美女大图
    private LayoutInflater mInflater;
    /**
     * Holds the list reference passed to the constructor or resetData, not a copy. The dislike
     * handler in commonPart removes items from it directly, so the caller's list shrinks too.
     */
    public List<ListItemInfo> mNewsData;
    private OnDeleteSelectListener deleteSelectListener;
    /**
     * Position of the video row that should start its surface on the next rebind, where -1 means
     * none. The player's play callback sets it, and comportData and the bottom-bar click clear it.
     */
    private int currentPosition = -1;
    /**
     * Thumbnail size in pixels, computed once in the constructor and applied to single-image and
     * three-image rows.
     */
    private int imageWidth;
    private int imageHeight;
    private boolean isShowReadCount;
    /**
     * Set only by the favourites constructor. Together with MyFavNewsActivity.isDeleteMode it
     * decides whether the selection checkbox shows.
     */
    private boolean isFav;
    /**
     * Raised around the programmatic setChecked in addExternalHandle. A listener left on a
     * recycled checkbox then does not write the restored state into the item it was bound to
     * before.
     */
    private boolean ignoreChange;
    private int screenWidth;
    private Activity mActivity;
    private String mCategory;
    protected SharedPreferences mPreferences;
    private String[] collectStatus = {"操作失败,请重试", "取消成功"};
    /**
     * Value returned by areAllItemsEnabled. Changed only through setEnable.
     */
    private boolean enable;
    /**
     * Set by setScrollState. While it is true, loadPreData cancels a running prefetch and starts
     * none.
     */
    private boolean scrollState = false;
    /**
     * Name of the fragment that shows this list. loadPreData prefetches only when it is null or
     * equal to NewsFragment.
     */
    private String currentFragmentName;
    // 预取数据需要使用
    private AsyncTask<String, Void, NewsInfo> mGetPreDataTask;
    /**
     * Ids of news whose details this adapter has already prefetched and cached. loadPreData checks
     * it so the same id is not fetched twice.
     */
    private LinkedList<String> localNewsIdList = new LinkedList<String>();
    /**
     * Subtracted from the screen width in resetWidthHeight to get the large ad's pixel width.
     */
    private int offset;
    // 广告上报需要参数 (搜索关键字)
    private String searchKeyWords = "";

    /**
     * Keeps a single listener, so a later call replaces the earlier one. The listener is told to
     * recount each time a favourites checkbox changes.
     */
    public void addOnDeleteSelectListener(OnDeleteSelectListener deleteSelectListener) {
        this.deleteSelectListener = deleteSelectListener;
    }

    /**
     * Passes a null category. TextUtils.isEmpty treats null like an empty category, so this list
     * shows no relative times and no dislike button.
     */
    public MixAdapter(Activity mActivity, List<ListItemInfo> newsListData) {
        this(mActivity, newsListData, null);
    }

    /**
     * Thumbnails take a third of the screen width after a 30 dp allowance, with height at 6/9 of
     * width. For example, on a 1080 px screen where 30 dp becomes 90 px, width is (1080 - 90) / 3
     * = 330 and height is 330 * 6 / 9 = 220.
     */
    public MixAdapter(Activity mActivity, List<ListItemInfo> newsListData, String category) {
        this.mActivity = mActivity;
        this.mNewsData = newsListData;
        mInflater = LayoutInflater.from(mActivity);

        int offset = ScreenUtil.dip2px(mActivity, 30.0f);
        int screenWidth = ScreenUtil.getScreenWidth(mActivity);
        this.screenWidth = screenWidth;
        this.imageWidth = (screenWidth - offset) / 3;
        this.imageHeight = imageWidth * 6 / 9;
        mCategory = category;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    /**
     * Read-count variant. commonPart shows each item's read count, and addExternalHandle hides the
     * we-media header row.
     */
    public MixAdapter(Activity mActivity, List<ListItemInfo> newsListData, boolean isReadCount) {
        this(mActivity, newsListData);
        this.isShowReadCount = isReadCount;
    }


    /**
     * Favourites variant. Its empty category turns off relative times and the dislike button, and
     * isFav enables the delete checkbox.
     */
    public MixAdapter(Activity mActivity, boolean isFav, List<ListItemInfo> newsListData) {
        this(mActivity, newsListData, "");
        this.isFav = isFav;
    }

    /**
     * Keeps the search keywords, which commonPart passes along with every ad impression report.
     */
    public MixAdapter(Activity activity, List<ListItemInfo> newsListData, String category, String searchKeyWords) {
        this(activity, newsListData, category);
        this.searchKeyWords = searchKeyWords;
    }

    /**
     * Swaps the backing list without notifying. The caller must call notifyDataSetChanged
     * afterwards, or the ListView keeps drawing from the old counts.
     */
    public void resetData(List<ListItemInfo> datas) {
        mNewsData = datas;
    }

    @Override
    public int getCount() {
        return mNewsData.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsData.get(position);
    }

    /**
     * Uses the position as the id, so ids do not stay with an item across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Also triggers a redraw so the ListView rereads areAllItemsEnabled.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    /**
     * When this returns false, ListView asks isEnabled for each position, and BaseAdapter answers
     * true for every row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return this.enable;
    }

    /**
     * Decides in priority order. State -1 gives the marker row, and a non-empty video URL gives a
     * video row. With an image array, an ad flagged big gives the large ad and an image type of
     * bigimage gives the large picture; otherwise the image count picks the layout. A null image
     * array means a text-only row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = FLAG_NO_IMAGE;
        ListItemInfo itemInfo = mNewsData.get(position);

        if (Integer.valueOf(itemInfo.getState()) != null && itemInfo.getState() == -1) {
            return FLAG_TOP_REFRESH;
        } else if (!TextUtils.isEmpty(itemInfo.getVideoDecodUrl())) {
            return FLAG_VIDEO;
        }

        String[] imgSids = itemInfo.getImgSids();

        if (imgSids != null) {
            // Only ads flagged big and holding at least one image reach the large-ad layout. Other
            // ads fall through to the normal layouts below.
            if (isAd(itemInfo) && itemInfo.isBig() && imgSids.length > 0) {
                return FLAG_AD_BIG;
            } else {

                // Checked before the image count, so a bigimage item uses the large-picture row
                // whatever its number of images.
                String imgType = itemInfo.getImgType();
                if (!TextUtils.isEmpty(imgType) && imgType.equals("bigimage")) {
                    // 美女大图
                    return FLAG_NEWS_BIG;
                }

                // One or two images give a single-image row, three or more give a three-image row,
                // and zero stays text only. For example, two image ids yield FLAG_SINGLE_IMAGE and
                // only the first is shown. These bounds are what let getView read imgSids[0] to
                // imgSids[2] without length checks.
                int len = imgSids.length;
                if (len >= 1) {
                    type = FLAG_SINGLE_IMAGE;
                }
                if (len > 2) {
                    type = FLAG_MULTI_IMAGE;
                }
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every FLAG_ value from 0 through 6, because ListView requires each view type
        // to be below this count.
        return 7;
    }

    /**
     * Builds the wrapper used by most rows. It inflates the delete container and the we-media
     * header inside it, then appends the row's own content view cv to the header's parent so the
     * content sits after the header. The returned root replaces convertView, so the ViewHolder tag
     * and later findViewById calls cover the whole wrapper. The inner container is fixed to the
     * screen width.
     */
    private View addExternalLayout(LayoutInflater inflater, final ViewHolder vh, View cv) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.item_delete_contaner, null);
        vh.container = (MyRelativeLayout) rootView.findViewById(R.id.item_container);
        inflater.inflate(R.layout.item_news_headline, vh.container, true);
        vh.checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);

        vh.headLy = (LinearLayout) rootView.findViewById(R.id.headline_ly);
        vh.subImage = (CircleImageView) rootView.findViewById(R.id.item_recommend_sub_img);
        vh.subTitle = (TextView) rootView.findViewById(R.id.sub_tv_title);
        vh.subDes = (TextView) rootView.findViewById(R.id.sub_tv_des);
        vh.subBtn = (TextView) rootView.findViewById(R.id.sub_btn);

        ViewGroup parent = (ViewGroup) vh.headLy.getParent();
        parent.addView(cv);
        android.view.ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
        layoutParams.width = screenWidth;
        return rootView;
    }

    /**
     * Binds the wrapper's favourites checkbox and we-media header on every rebind. The checkbox
     * null check also detects rows without the wrapper.
     */
    private void addExternalHandle(final ListItemInfo itemInfo, final ViewHolder vh) {
        // 收藏删除功能
        if (vh.checkBox != null) { // 不同模板中checkbox可能不存在
            // In delete mode the container intercepts touches from its children, so taps go to the
            // selection rather than to the row's own controls.
            if (isFav && MyFavNewsActivity.isDeleteMode) {
                ((View) vh.checkBox.getParent()).setVisibility(View.VISIBLE);
                vh.container.setInterceptChild(true);
                ignoreChange = true;
                vh.checkBox.setChecked(itemInfo.isFavDelete());
                ignoreChange = false;
                // Installed after setChecked, so this new listener does not fire for the restored
                // state. It still notifies deleteSelectListener even while ignoreChange is set.
                vh.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!ignoreChange) {
                            itemInfo.setFavDelete(isChecked);
                        }
                        if (deleteSelectListener != null) {
                            deleteSelectListener.selectCount();
                        }
                    }
                });
            } else {
                vh.container.setInterceptChild(false);
                ((View) vh.checkBox.getParent()).setVisibility(View.GONE);
            }

            // The header shows only for items with a we-media name, and never in read-count mode.
            // Tapping it opens that we-media's list with its id and a true flag.
            if (TextUtils.isEmpty(itemInfo.getWeMedia()) || isShowReadCount) {
                vh.headLy.setVisibility(View.GONE);
            } else {
                vh.headLy.setVisibility(View.VISIBLE);

                AsynImageLoader.showImageAsyn(vh.subImage, itemInfo.headImg, R.drawable.nav_menu_comm);
                vh.subTitle.setText(itemInfo.getWeMedia());
                vh.subDes.setText(itemInfo.getWeMediaSummary());
                vh.headLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(mActivity, HeadLinesListActivity.class);
                        mIntent.putExtra("id", itemInfo.getWeMediaId());
                        mIntent.putExtra("flag", true);
                        mActivity.startActivity(mIntent);
                    }
                });
            }
        }
    }

    /**
     * Every row kind follows the same pattern: inflate and find views only when convertView is
     * null, keep them in a ViewHolder tag, then bind on every call. getItemViewType keeps the
     * kinds apart, so a recycled convertView always comes from a row of the same kind. Its tag
     * therefore holds the fields that kind needs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemInfo itemInfo = mNewsData.get(position);
        // 当前需要显示的是什么类型的item 控制单图、多图、视频给外层套一层
        int type = getItemViewType(position);

        switch (type) {
            // 无图
            case FLAG_NO_IMAGE:
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_news_one, null);
                    //添加外层 （头条、删除）
                    convertView = addExternalLayout(mInflater, holder, convertView);
                    //找到底部控件
                    initBottomView(convertView, holder);
                    // The tag goes on the wrapper returned by addExternalLayout, because that
                    // wrapper is the view the ListView recycles.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                addExternalHandle(itemInfo, holder);
                commonPart(position, itemInfo, holder);
                break;
            // 单图
            case FLAG_SINGLE_IMAGE:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_news_two, null);
                    //添加外层 （头条、删除）
                    convertView = addExternalLayout(mInflater, holder, convertView);
                    //单图
                    holder.singleImage = (ImageView) convertView.findViewById(R.id.xnews_image_single);
                    ViewGroup.LayoutParams lp = holder.singleImage.getLayoutParams();
                    lp.width = imageWidth;
                    lp.height = imageHeight;
                    initBottomView(convertView, holder);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                addExternalHandle(itemInfo, holder);

                // 处理公共数据
                commonPart(position, itemInfo, holder);
                // 处理单图
                String[] imgSids = itemInfo.getImgSids();
                // Ads always show their image. Other items follow the global image switch in
                // showOrHiddenImageView.
                if (isAd(itemInfo)) {
                    ((View) holder.singleImage.getParent()).setVisibility(View.VISIBLE);
                    AsynImageLoader.showImageAsyn(holder.singleImage, imgSids[0], R.drawable.nopic);
                } else {
                    showOrHiddenImageView(FLAG_SINGLE_IMAGE, mActivity, imgSids[0], holder.singleImage);
                }
                break;
            // 多图
            case FLAG_MULTI_IMAGE:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_news_three, null);
                    //添加外层 （头条、删除）
                    convertView = addExternalLayout(mInflater, holder, convertView);
                    //多图
                    holder.titleTv = (TextView) convertView.findViewById(R.id.xnews_tv_title);
                    holder.imageSizeTv = (TextView) convertView.findViewById(R.id.xnews_image_size_text);
                    holder.multImage1 = (ImageView) convertView.findViewById(R.id.xnews_image_mult_1);
                    holder.multImage2 = (ImageView) convertView.findViewById(R.id.xnews_image_mult_2);
                    holder.multImage3 = (ImageView) convertView.findViewById(R.id.xnews_image_mult_3);
                    initBottomView(convertView, holder);

                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                addExternalHandle(itemInfo, holder);

                // 处理公共数据
                commonPart(position, itemInfo, holder);
                imgSids = itemInfo.getImgSids();
                // 是否是图片组
                if (itemInfo.imgGroup) {
                    holder.imageSizeTv.setText(imgSids.length + "图");
                    holder.imageSizeTv.setVisibility(View.VISIBLE);
                } else {
                    if (holder.imageSizeTv != null) {
                        holder.imageSizeTv.setVisibility(View.GONE);
                    }
                }

                // Each of the three slots is sized and loaded only when its view and layout params
                // exist. FLAG_MULTI_IMAGE guarantees at least three image ids.
                if (holder.multImage1 != null && holder.multImage1.getLayoutParams() != null) {
                    holder.multImage1.getLayoutParams().height = imageHeight;
                    holder.multImage1.getLayoutParams().width = imageWidth;
                    showOrHiddenImageView(FLAG_MULTI_IMAGE, mActivity, imgSids[0], holder.multImage1);
                }
                if (holder.multImage2 != null && holder.multImage2.getLayoutParams() != null) {
                    holder.multImage2.getLayoutParams().height = imageHeight;
                    holder.multImage2.getLayoutParams().width = imageWidth;
                    showOrHiddenImageView(FLAG_MULTI_IMAGE, mActivity, imgSids[1], holder.multImage2);
                }
                if (holder.multImage3 != null && holder.multImage3.getLayoutParams() != null) {
                    holder.multImage3.getLayoutParams().height = imageHeight;
                    holder.multImage3.getLayoutParams().width = imageWidth;
                    showOrHiddenImageView(FLAG_MULTI_IMAGE, mActivity, imgSids[2], holder.multImage3);
                }
                break;
            // 视频
            case FLAG_VIDEO:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_news_four, null);
                    //添加外层 （头条、删除）
                    convertView = addExternalLayout(mInflater, holder, convertView);
                    //视频
                    holder.playViewLy = (RelativeLayout) convertView.findViewById(R.id.xvideo_video_show_layout);
                    holder.vBottomLy = convertView.findViewById(R.id.xvideo_video_bottom_layout);
                    initBottomView(convertView, holder);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                addExternalHandle(itemInfo, holder);

                // The click handler reads the player from the bottom bar's tag at click time.
                // comportData sets that tag just after this call, so the order is safe for clicks.
                setOnClick(holder.vBottomLy, itemInfo);
                // 处理video
                comportData(position, itemInfo, holder);

                // 处理公共数据
                commonPart(position, itemInfo, holder);
                break;
            // 广告item
            case FLAG_AD_BIG:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_news_ad_big, null);
                    holder.adImage = (ImageView) convertView.findViewById(R.id.xnews_image_ad);

                    // The height is set only when the row is first inflated, using the item that
                    // caused the inflation, so a recycled large-ad row keeps that height. When the
                    // item's width in pixels exceeds the screen, resetWidthHeight scales the
                    // height by the aspect ratio; otherwise the item's height in dp is converted
                    // directly. This kind gets no wrapper, so it has no checkbox or header.
                    ViewGroup.LayoutParams lp = holder.adImage.getLayoutParams();
                    int dip2px = ScreenUtil.dip2px(mActivity, itemInfo.getWidth());
                    int screenWidth = ScreenUtil.getScreenWidth(mActivity);

                    if (dip2px > screenWidth) {
                        lp.height = resetWidthHeight(itemInfo)[1];
                    } else {
                        lp.height = ScreenUtil.dip2px(mActivity, itemInfo.getHeight());
                    }

                    initBottomView(convertView, holder);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // 处理公共数据
                commonPart(position, itemInfo, holder);

                imgSids = itemInfo.getImgSids();
                AsynImageLoader.showImageAsyn(holder.adImage, imgSids[0], R.drawable.nopic);

                break;
            // Marker row: inflated once, and no data is bound to it.
            case FLAG_TOP_REFRESH:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.top_record_postion, null);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            // 美女大图
            case FLAG_NEWS_BIG:
                // Large-picture rows get the wrapper but not the shared bottom bar. commonPart is
                // therefore skipped, and initBigGirlPicView binds the title, votes, comments and
                // share button.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.item_news_five_big, null);
                    //添加外层 （头条、删除）
                    convertView = addExternalLayout(mInflater, holder, convertView);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.xnews_tv_title);
                    holder.adImage = (ImageView) convertView.findViewById(R.id.xnews_image_ad);
                    holder.upTv = (TextView) convertView.findViewById(R.id.agree);
                    holder.downTv = (TextView) convertView.findViewById(R.id.disagree);
                    holder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
                    holder.shareTv = convertView.findViewById(R.id.more_options);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                addExternalHandle(itemInfo, holder);
                initBigGirlPicView(holder, itemInfo);
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Follows the app-wide NewsApplication.isShowNewsImg switch, and loads the image only when it
     * is shown. For FLAG_SINGLE_IMAGE the image's parent is shown or hidden so the whole image
     * area collapses; for any other flag only the image itself changes. A null view returns early,
     * which covers layouts that lack a slot.
     */
    public void showOrHiddenImageView(int FLAG, Activity mActivity, String imgUrl, ImageView multImage) {
        if (multImage == null) return;
        if (NewsApplication.isShowNewsImg) {
            switch (FLAG) {
                case FLAG_SINGLE_IMAGE:
                    ((View) multImage.getParent()).setVisibility(View.VISIBLE);
                    break;
                default:
                    multImage.setVisibility(View.VISIBLE);
                    break;
            }

            AsynImageLoader.showImageAsyn(multImage, imgUrl, R.drawable.nopic);
        } else {
            switch (FLAG) {
                case FLAG_SINGLE_IMAGE:
                    ((View) multImage.getParent()).setVisibility(View.GONE);
                    break;
                default:
                    multImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void initBigGirlPicView(final ViewHolder vh, final ListItemInfo itemInfo) {
        // 设置顶踩数据
        vh.upTv.setText("");
        // A zero vote count shows blank text rather than 0, and the same rule applies to down
        // votes and to an empty or "0" comment count.
        if (itemInfo.getUp() != 0) {
            vh.upTv.setText(String.valueOf(itemInfo.getUp()));
        }

        vh.downTv.setText("");
        if (itemInfo.getDown() != 0) {
            vh.downTv.setText(String.valueOf(itemInfo.getDown()));
        }

        vh.commentTv.setText("");
        // 评论不为空且不为0
        if (!TextUtils.isEmpty(itemInfo.getCmtNum()) && !itemInfo.getCmtNum().equals("0")) {
            String commentNum = itemInfo.getCmtNum();

            vh.commentTv.setText(commentNum);
        }

        // 按图片宽高比计算显示尺寸
        int sW = ScreenUtil.getScreenWidth(mActivity);
        int padding = ScreenUtil.dip2px(mActivity, 22.0f);
        int height = itemInfo.getHeight();
        int width = itemInfo.getWidth();
        // The image spans the screen minus 22 dp and keeps the item's aspect ratio, in integer
        // pixels. For example, with a 1080 px screen, 66 px of padding and a 600 x 900 image,
        // width is 1014 and height is 1014 * 900 / 600 = 1521.
        int wh = (sW - padding) * height / width;

        ViewGroup.LayoutParams params = vh.adImage.getLayoutParams();
        params.width = sW - padding;
        params.height = wh;

        vh.adImage.setLayoutParams(params);

        String[] imgSids = itemInfo.getImgSids();
        // With no image ids the loader still gets a call, with an empty URL and the nopic
        // placeholder.
        String imgUrl = "";
        if (imgSids != null && imgSids.length > 0) {
            imgUrl = imgSids[0];
        }
        AsynImageLoader.showImageAsyn(vh.adImage, imgUrl, R.drawable.nopic);
        if (!TextUtils.isEmpty(itemInfo.getTitle())) {
            vh.titleTv.setText(itemInfo.getTitle());
            vh.titleTv.setVisibility(View.VISIBLE);
        } else {
            vh.titleTv.setVisibility(View.GONE);
        }

        // 顶踩
        vh.upTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A direction of 1 votes up and -1 votes down in updateAgreeDyn.
                updateAgreeDyn(itemInfo, vh, 1);

            }
        });

        vh.downTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateAgreeDyn(itemInfo, vh, -1);

            }
        });

        vh.shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(v.getContext(), true, new ShareDialog.OnShareListener() {
                    @Override
                    public ShareEntity share() {

                        ShareEntity entity = new ShareEntity();
                        entity.setShareTitle(itemInfo.getTitle());
                        entity.setShareText("美女大图分享");
                        entity.setShareUrl(itemInfo.getDetailPath());

                        // The shared image is the first image id, or the second when the first is
                        // empty. It is left unset when neither yields a value.
                        String sharePidUrl = "";
                        if (itemInfo.getImgSids() != null && itemInfo.getImgSids().length > 0) {

                            sharePidUrl = itemInfo.getImgSids()[0];
                            if (TextUtils.isEmpty(sharePidUrl) && itemInfo.getImgSids().length > 1) {
                                sharePidUrl = itemInfo.getImgSids()[1];
                            }
                        }

                        if (!TextUtils.isEmpty(sharePidUrl)) {

                            entity.setShareImageUrl(sharePidUrl);
                        }

                        entity.setFromType("from_news");
                        return entity;
                    }
                }, 1001).show();
            }
        });
    }

    /**
     * 美女大图顶踩更新
     *
     * @param listItemInfo
     * @param vh
     * @param direction
     */
    private void updateAgreeDyn(final ListItemInfo listItemInfo, final ViewHolder vh, final int direction) {
        // The vote is sent off the UI thread with the "thumbup" tag, and the UI changes only on a
        // true result. The shown count comes from the NewsInfo stored as the item's object, or
        // from getNewsInfo when that is null. The +1 animation plays on the vote view's parent,
        // which must be a LinearLayout for the cast.
        final Context context = vh.upTv.getContext();
        final TopDownOperate topDownOperate = TopDownOperate.getInstance();
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                return topDownOperate.newsAgreeOrDis(context, direction, listItemInfo, "thumbup");
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {

                    TopDownOperate topDownOperate = TopDownOperate.getInstance();

                    NewsInfo newsInfo = (NewsInfo) listItemInfo.getObject();
                    if (newsInfo == null) {
                        newsInfo = listItemInfo.getNewsInfo();
                    }

                    if (direction == 1) {
                        vh.upTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, true)));
                        TopDownOperate.getInstance().animationPlus(context, (LinearLayout) vh.upTv.getParent());// +1动画
                    } else {
                        vh.downTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, false)));
                        TopDownOperate.getInstance().animationPlus(context, (LinearLayout) vh.downTv.getParent());// +1动画
                    }
                }
            }
        }.execute();
    }

    /**
     * Tapping a video row's bottom bar gives the shared player slot to this row's player and stops
     * a different one that was playing. It then removes the player from its layout and clears
     * currentPosition. In the following rebind comportData finds an empty layout and builds a
     * fresh player, and the detail screen opens with the item as the newsInfo extra.
     */
    private void setOnClick(View vBottomLy, final ListItemInfo itemInfo) {
        vBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AliVideoPlayView videoView = (AliVideoPlayView) v.getTag();
                if (NewsApplication.aliVideoPlayView != null) { // 此时已经有一个视频在播放
                    if (NewsApplication.aliVideoPlayView != videoView) { // 是否是点击的同一个视频
                        NewsApplication.aliVideoPlayView.stop();
                        NewsApplication.aliVideoPlayView = null;
                        NewsApplication.aliVideoPlayView = videoView;
                    }
                } else { // 还没有播放
                    NewsApplication.aliVideoPlayView = videoView;
                }

                NewsApplication.aliVideoPlayView.setVideoDetailFlag(true); // 是否进入详情
                RelativeLayout video_layout = (RelativeLayout) videoView.getParent();
                video_layout.removeAllViews();
                currentPosition = -1;
                notifyDataSetChanged();
                // 点击跳转详情
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("newsInfo", itemInfo);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Binds a video row. A player already in the layout is stopped, cleared and reused; otherwise
     * a new one replaces whatever was there. The thumbnail is the first non-empty image id; for
     * example, ids ["", "b"] give "b".
     */
    private void comportData(final int position, final ListItemInfo listItemInfo, final ViewHolder vh) {
        try {
            View viewChild = vh.playViewLy.getChildAt(0);
            AliVideoPlayView videoView;
            if (viewChild != null && viewChild instanceof AliVideoPlayView) {
                videoView = (AliVideoPlayView) viewChild;
                videoView.stop();
                videoView.setVideo(null);
            } else {
                videoView = new AliVideoPlayView(mActivity);
                vh.playViewLy.removeAllViews();
                vh.playViewLy.addView(videoView);
            }

            String imgUrl = "";
            if (listItemInfo.getImgSids() != null && listItemInfo.getImgSids().length > 0) {
                String[] imgSids = listItemInfo.getImgSids();
                for (String str : imgSids) {
                    if (!TextUtils.isEmpty(str)) {
                        imgUrl = str;
                        break;
                    }
                }
            }

            Video mVideo = new Video();
            mVideo.setId(listItemInfo.getId());
            mVideo.setId(listItemInfo.getId());
            mVideo.setTitle(listItemInfo.getTitle());
            mVideo.setImagePath(imgUrl);
            mVideo.setVideoPath(listItemInfo.getVideoDecodUrl());
            mVideo.setDetailPath(listItemInfo.getDetailPath());
            mVideo.setVideoAD(listItemInfo.getVideoAD());
            mVideo.setTotalTime(listItemInfo.getTotalTime());

            videoView.setVideo(mVideo);

            vh.vBottomLy.setTag(videoView);
            // The play callback records this row's position and redraws. In that rebind the
            // matching row reaches the else branch below, starts its surface and clears
            // currentPosition, while every other visible video row is stopped.
            videoView.setOnPlayActionListener(new AliVideoPlayView.OnPalyActionListener() {
                @Override
                public void callBack() {
                    currentPosition = position;
                    notifyDataSetChanged();
                }
            });
            final AliVideoPlayView videoViewCopy = videoView;
            videoView.videoTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Title and thumbnail taps act like a bottom-bar tap, except when the player
                    // lives in the detail screen.
                    if (!(videoViewCopy.context instanceof NewsDetailActivity)) {
                        vh.vBottomLy.performClick();
                    }
                }
            });
            videoView.videoImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!(videoViewCopy.context instanceof NewsDetailActivity)) {
                        vh.vBottomLy.performClick();
                    }
                }
            });

            // Only the rebind right after a play callback starts the surface. Any later rebind of
            // this row stops playback, because currentPosition is already back to -1.
            if (currentPosition != position) {
                videoView.stop();
            } else {
                videoView.initSurface();
                currentPosition = -1;
            }

        } catch (Exception e) {
            // Any failure leaves the row partly bound, and the exception is only printed.
            e.printStackTrace();
        }


    }

    /**
     * 按图片宽高比例计算显示宽高
     *
     * @param itemInfo
     * @return
     */
    private int[] resetWidthHeight(ListItemInfo itemInfo) {
        // Stays null when a NumberFormatException is caught.
        int[] result = null;
        try {
            int imgWidthPx = ScreenUtil.getScreenWidth(mActivity) - offset;// 图片的固定宽，高度按比例缩小
            //W/H改为double计算，不然会因为精度问题计算不准确
            double widthRatioHeight = itemInfo.getWidth() / (double) itemInfo.getHeight();
            // The height keeps the item's shape at the fixed width. For example, an 800 x 450 item
            // at 1080 px gives a ratio of about 1.78 and a height of 607. Integer division would
            // give a ratio of 1 and a height of 1080.
            int imgHightPx = new Double(imgWidthPx / widthRatioHeight).intValue();

            result = new int[]{imgWidthPx, imgHightPx};
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void doShowStateImage(ListItemInfo itemInfo, ViewHolder holder) {
        int flag = itemInfo.getState();
        // The badge appears for non-ad items whose state is neither 0 nor 4. showStateImage then
        // hides it again for any state other than 1, 2, 3 or 10.
        if (flag != 0 && flag != 4 && !isAd(itemInfo)) {
            holder.stateImage.setVisibility(View.VISIBLE);
            showStateImage(holder, flag, false);
        } else {
            holder.stateImage.setVisibility(View.GONE);
        }
    }

    private void doShowSiteSource(ListItemInfo itemInfo, ViewHolder holder) {
        String source = itemInfo.getSite();
        // Empty site text hides the label so the row's spacing closes up.
        if (!TextUtils.isEmpty(source)) {
            holder.siteSouceeTv.setVisibility(View.VISIBLE);
            holder.siteSouceeTv.setText(source);
        } else {
            holder.siteSouceeTv.setVisibility(View.GONE);
        }
    }

    /**
     * With a category set, rows get relative labels by position: 0-4 "just now", 5-9 "2 minutes
     * ago", 10-14 "5 minutes ago", and later rows use the item's own time. refreshNewsTime still
     * decides per item whether the label is used.
     */
    private void doShowData(int postion, ListItemInfo itemInfo, ViewHolder holder) {
        if (!TextUtils.isEmpty(mCategory)) {
            if (postion < 5) {
                holder.timeTv.setText(refreshNewsTime(itemInfo, "刚刚"));
            } else if (5 <= postion && postion < 10) {
                holder.timeTv.setText(refreshNewsTime(itemInfo, "2分钟前"));
            } else if (10 <= postion && postion < 15) {
                holder.timeTv.setText(refreshNewsTime(itemInfo, "5分钟前"));
            } else {
                holder.timeTv.setText(refreshNewsTime(itemInfo, ""));
            }
        } else {
            holder.timeTv.setText(refreshNewsTime(itemInfo, ""));
        }
    }

    /**
     * Uses the given label only for items whose index is simage, nnews, nnews-city, wemedia or
     * zhuanti, compared ignoring case. An empty label or a null index gives the item's time, or
     * empty text when there is none. For example, position 7 with index NNEWS shows "2分钟前", while
     * an item with any other index shows its time.
     */
    private String refreshNewsTime(ListItemInfo itemInfo, String time) {
        String displayStr = "";
        if (itemInfo.getIndex() == null || TextUtils.isEmpty(time)) {
            displayStr = !TextUtils.isEmpty(itemInfo.getTime()) ? (itemInfo.getTime()).toString() : "";
        } else {
            if (itemInfo.getIndex().equalsIgnoreCase("simage") ||
                    itemInfo.getIndex().equalsIgnoreCase("nnews") ||
                    itemInfo.getIndex().equalsIgnoreCase("nnews-city") ||
                    itemInfo.getIndex().equalsIgnoreCase("wemedia") ||
                    itemInfo.getIndex().equalsIgnoreCase("zhuanti")) {
                displayStr = time;
            } else {
                displayStr = !TextUtils.isEmpty(itemInfo.getTime()) ? (itemInfo.getTime()).toString() : "";
            }
        }
        return displayStr;
    }

    /**
     * Binds the shared bottom bar that initBottomView found, so it may run only for holders that
     * went through initBottomView. A read title turns grey. The read count appears only in
     * read-count mode, and only when the value is neither empty nor the literal text null.
     */
    private void commonPart(final int postion, final ListItemInfo itemInfo, final ViewHolder holder) {
        if (holder.titleTv != null) {
            holder.titleTv.setText(itemInfo.getTitle());
            if (itemInfo.isRead()) {
                holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.newsite_gary));
            } else {
                holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.news_color));
            }
        }
        // 阅读历史记录
        if (isShowReadCount && !TextUtils.isEmpty(itemInfo.readCount) && !"null".equalsIgnoreCase(itemInfo.readCount)) {
            holder.readCountTv.setText(itemInfo.readCount);
            holder.readCountTv.setVisibility(View.VISIBLE);
        } else {
            holder.readCountTv.setVisibility(View.GONE);
        }

        doShowStateImage(itemInfo, holder);

        doShowSiteSource(itemInfo, holder);

        doShowData(postion, itemInfo, holder);

        // Ads show the ad label and never the dislike button. Non-ads get the button only in the
        // "推荐" category, and its listener is replaced on each bind so it refers to the current
        // item.
        if (isAd(itemInfo)) {
            holder.adFlagTv.setVisibility(View.VISIBLE);
            if (holder.deleteBtn != null) {
                holder.deleteBtn.setVisibility(View.GONE);
            }
        } else {
            holder.adFlagTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mCategory) && mCategory.equals("推荐")) {
                if (holder.deleteBtn != null) {
                    holder.deleteBtn.setVisibility(View.VISIBLE);
                    holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {
                            List<UnInterestPop.UnInterestEntity> list = new ArrayList<UnInterestPop.UnInterestEntity>();
                            if (!TextUtils.isEmpty(itemInfo.getSite())) {
                                list.add(new UnInterestPop.UnInterestEntity("来源:" + itemInfo.getSite(), false));
                            }
                            if (!TextUtils.isEmpty(itemInfo.getCategory())) {
                                list.add(new UnInterestPop.UnInterestEntity("分类:" + itemInfo.getCategory(), false));
                            }

                            UnInterestPop pop = new UnInterestPop(mActivity, list, new UnInterestPop.OnUnInterestListener() {
                                @Override
                                public void onUnInterestListener(String unLikeStrs) {

                                    execNoLikeAsyn(itemInfo.getId(), unLikeStrs);

                                    // The dislike is sent and the row leaves the list at once,
                                    // without waiting for the server. The item is found with
                                    // indexOf, which compares by equals.
                                    int index = mNewsData.indexOf(itemInfo);
                                    if (index != -1) {
                                        mNewsData.remove(index);
                                    }
                                    notifyDataSetChanged();

                                    Toast.makeText(mActivity, "将减少推荐类似新闻", Toast.LENGTH_SHORT).show();
                                }
                            });
                            pop.showAsDropDown(v, 0, 5);
                        }
                    });
                }
            } else {
                if (holder.deleteBtn != null) {
                    holder.deleteBtn.setVisibility(View.GONE);
                }
            }
        }

        // 非百度广告做展示上报
        if (isAd(itemInfo) && itemInfo.getNewsType() != null && !itemInfo.getNewsType().toString().equals(ListItemInfo.NewsType.BAIDU.toString())) {

            // Runs on every bind, so an ad is reported again each time its row is redrawn. The
            // item's category is overwritten with this list's category before the report.
            itemInfo.setCategory(mCategory);

            AdvertUnion.getInstance().recordPostLog(itemInfo, mActivity, searchKeyWords);
        }
    }

    /**
     * A missing id leaves its field null. titleTv and deleteBtn are null-checked later; commonPart
     * uses the other fields without checks.
     */
    private void initBottomView(View cv, ViewHolder vh) {
        vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
        vh.stateImage = (ImageView) cv.findViewById(R.id.xnews_b_image_state);
        vh.siteSouceeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_site_soucee);
        vh.readCountTv = (TextView) cv.findViewById(R.id.xnews_b_tv_read_count);
        vh.timeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_news_time);
        vh.adFlagTv = (TextView) cv.findViewById(R.id.xnews_b_tv_ad_flag);
        vh.deleteBtn = (ImageView) cv.findViewById(R.id.xnews_b_image_news_delete);
    }

    /**
     * An item counts as an ad when its resource type is ELRARO, or its news type is BAIDU, ELRARO or
     * NetEase. A null news type with another resource type is not an ad.
     */
    public boolean isAd(ListItemInfo itemInfo) {
        // The resource type is compared ignoring case, while the news type is compared as an exact
        // string.
        AdvertUnion au = AdvertUnion.getInstance();
        String adResouceType = au.getResourceType(itemInfo);
        boolean isAd = false;
        if (adResouceType.equalsIgnoreCase(ListItemInfo.NewsType.ELRARO.toString())) {
            isAd = true;
        } else {
            if (itemInfo.getNewsType() == null) {
                isAd = false;
            } else {
                String newType = itemInfo.getNewsType().toString();
                if (ListItemInfo.NewsType.BAIDU.toString().equals(newType)
                        || ListItemInfo.NewsType.ELRARO.toString().equals(newType)
                        || ListItemInfo.NewsType.NetEase.toString().equals(newType)) {
                    isAd = true;
                } else {
                    isAd = false;
                }
            }
        }
        return isAd;
    }

    private void showStateImage(ViewHolder holder, int flag, boolean isVideo) {
        // Maps states 1, 2, 3 and 10 to their badges, and any other value hides the badge.
        switch (flag) {
            case 1:
                holder.stateImage.setImageResource(R.drawable.list_ding);
                break;
            case 2:
                holder.stateImage.setImageResource(R.drawable.list_jian);
                break;
            case 3:
                holder.stateImage.setImageResource(R.drawable.list_re);
                break;
            case 10:
                holder.stateImage.setImageResource(R.drawable.list_zti);
                break;
            default:
                holder.stateImage.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Sends the dislike reasons with the device id off the UI thread. A reply that is not JSON
     * with a result field is caught and printed, and this includes a null reply. Nothing in the UI
     * depends on the reply.
     */
    private void execNoLikeAsyn(final String id, final String unLikeStrs) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return TopNewsProcess.noLike(id, NewsApplication.deviceId, unLikeStrs);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String res = jo.getString("result");

                    "1".equals(res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.execute();
    }

    /**
     * One holder type serves every row kind. Each kind fills only the fields its layout has, and
     * the rest stay null.
     */
    private final class ViewHolder {
        TextView upTv;
        TextView downTv;
        TextView commentTv;
        CheckBox checkBox;
        TextView titleTv;
        ImageView stateImage;
        TextView readCountTv;
        TextView adFlagTv;
        TextView siteSouceeTv;
        TextView timeTv;
        ImageView deleteBtn;
        ImageView adImage;//广告
        ImageView singleImage;//单图
        ImageView multImage1;//多图
        ImageView multImage2;//多图
        ImageView multImage3;//多图
        RelativeLayout playViewLy;//视频
        TextView imageSizeTv;//多图
        View vBottomLy;//视频
        LinearLayout headLy;
        CircleImageView subImage;
        TextView subTitle;
        TextView subDes;
        TextView subBtn;
        MyRelativeLayout container;
        View shareTv;
    }

    public void refreshColor() {
        // Redraws so titles pick up their read or unread colours again.
        notifyDataSetChanged();
    }

    /**
     * 设置列表是否处于滚动状态
     *
     * @param scrollState
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 传入当前列表名称
     *
     * @param name
     */
    public void setCurrentFragment(String name) {
        currentFragmentName = name;
    }


    /**
     * 满足条件时预取该条新闻的详情并写入缓存
     *
     * @param listItemInfo
     */
    public void loadPreData(final ListItemInfo listItemInfo) {
        // 终止运行的task
        if (scrollState || listItemInfo == null) {
            // Cancels with interruption only a task that is running; a finished or pending task is
            // left alone.
            if (mGetPreDataTask != null && mGetPreDataTask.getStatus() == AsyncTask.Status.RUNNING) {
                mGetPreDataTask.cancel(true);
            }
            return;
        }

        // 1.当前列表处于正常新闻列表
        if (currentFragmentName != null && !currentFragmentName.equals("NewsFragment")) {
            // A null fragment name passes this check.
            return;
        }
        // 2.不是刷新停留位置
        if (Integer.valueOf(listItemInfo.getState()) != null && (listItemInfo.getState() == -1)) {
            return;
        }
        // 3.当前的listItemInfo不是广告
        if (isAd(listItemInfo)) {
            return;
        }
        // 4.当前网络状态是wifi或者4G
        if (!(NetworkUtil.getNetType(mActivity).equals("wifi") || NetworkUtil.getNetType(mActivity).equals("4G"))) {
            return;
        }
        // 5.还没有取过当前的新闻
        if (localNewsIdList != null && localNewsIdList.size() > 0 && localNewsIdList.contains(listItemInfo.getId())) {
            // The id is recorded only after a successful fetch, so an id still in flight is not
            // filtered here.
            return;
        }
        // 6.对新闻本身进行判断，是否可以进行预推荐取新闻
        if (!NewsDiscern.isCouldPreNews(listItemInfo)) {
            return;
        }
        // 7.本地是否有当前新闻的缓存
        if (NewsCacheUtils.checkNewsExists(mActivity, listItemInfo.getId())) {
            return;
        }
        // 8.判断网络
        if (!NetworkUtil.isNetworkEnable(mActivity)) {
            return;
        }

        // The user id is encrypted before it is sent. On success the detail is marked as
        // preloaded, written to the cache and its id remembered, then a show event is reported
        // under the "推荐" category.
        mGetPreDataTask = new AsyncTask<String, Void, NewsInfo>() {
            @Override
            protected NewsInfo doInBackground(String... params) {
                String userId = RSAUtils.encrypt(UserUtils.getUserId(mActivity));
                return TopNewsProcess.newsPreDetail(listItemInfo.getId(), userId, mActivity, true);
            }

            @Override
            protected void onPostExecute(NewsInfo newsInfo) {
                super.onPostExecute(newsInfo);
                if (newsInfo != null) {
                    // 将数据存入缓存
                    newsInfo.setLoadType(AppConfig.PRE_LOAD_TYPE);
                    NewsCacheUtils.writeCacheFile(mActivity, newsInfo, false);
                    // 将该新闻ID存入本地
                    localNewsIdList.add(newsInfo.getId());
                    makeShowLog("推荐", newsInfo);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        mGetPreDataTask.execute();
    }


    /**
     * Builds a page-view URL from the news id and index with behavior=show and passes it to
     * TopNewsProcess.recordPVData, with the category passed through unchanged.
     */
    private void makeShowLog(String category, NewsInfo ni) {
        // PV上报 加行为
        String url = "https://api.news.example/news/detailShowJson.htm?id="
                + ni.getId() + "&index=" + ni.getIndex() + "&behavior=show";
        TopNewsProcess.recordPVData(mActivity, category, url, true, true);
    }
}
