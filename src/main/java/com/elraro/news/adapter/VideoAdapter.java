/*
 * Binds a list of news and video items to six row layouts: video player, no image, one image,
 * three images, a large ad picture and a large news picture. getItemViewType picks the layout from
 * each item's video URL, image list, image type and ad source, and getView inflates it once per
 * recycled view and binds it through a ViewHolder. Video rows reuse an AliVideoPlayView kept
 * inside the row, and the currentPos field plus the static NewsApplication.aliVideoPlayView
 * coordinate which player starts and which one moves on to the detail screen. Thumb-up requests
 * run in AsyncTasks and write the new counts back into the holder's views.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsCommonData;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.Video;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.view.AliVideoPlayView;

import java.util.List;

/**
 * 视频列表 适配器
 *
 */
public class VideoAdapter extends BaseAdapter {

	/** 当前选中的位置 */
	private int currentPos = -1;

	/**
	 * Kept by reference, so changes made to the caller's list show up after notifyDataSetChanged.
	 */
	private List<ListItemInfo> videoList;
	private LayoutInflater mInflater;
	private Context context;
	private boolean isShowReadCount;
	// 图片的宽和高
	private int imageWidth;
	private int imageHeight;

	/**
	 * The six flags run 0 to 5, which is the range getViewTypeCount must cover.
	 */
	private static final int FLAG_NO_IMAGE = 0/* 没有图片 */;
	private static final int FLAG_SINGLE_IMAGE = FLAG_NO_IMAGE + 1/* 只有一张图片 */;
	private static final int FLAG_MULTI_IMAGE = FLAG_SINGLE_IMAGE + 1/* 三张图或多张图 */;
	private static final int FLAG_VIDEO = FLAG_MULTI_IMAGE + 1/* 视频 */;
	private static final int FLAG_AD_BIG = FLAG_VIDEO + 1/* 广告大图 */;
	private static final int FLAG_NEWS_BIG = FLAG_AD_BIG + 1/* 新闻大图 */;
	/**
	 * Read only by resetWidthHeight; the constructor's offset is a local variable, not this field.
	 */
	private int offset;
	/**
	 * Replaced on every share click by getCoinByShare, then handed to the ShareDialog built right
	 * after.
	 */
	private GetCoinStrategy getCoinStrategy;

	/**
	 * 构造方法
	 * 
	 * @param videoList
	 */
	public VideoAdapter(Context context, List<ListItemInfo> videoList) {
		this.context = context;
		this.videoList = videoList;
		mInflater = LayoutInflater.from(context);
		// With a 1080 px screen at density 3, the 30 dp offset is 90 px, so each image is (1080 -
		// 90) / 3 = 330 px wide and 330 * 6 / 9 = 220 px high.
		int offset = ScreenUtil.dip2px(context, 30);

		imageWidth = (ScreenUtil.getScreenWidth(context) - offset) / 3;
		imageHeight = imageWidth * 6 / 9;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Checks run in priority order: a decoded video URL wins, then images (only while the
		// global image setting is on), and anything left falls back to FLAG_NO_IMAGE.
		ListItemInfo itemInfo = videoList.get(position);
		String videoPath = itemInfo.getVideoDecodUrl();
		int result = FLAG_NO_IMAGE;
		if (!TextUtils.isEmpty(videoPath)) {
			result = FLAG_VIDEO;
		} else {
			// 有图片时
			String[] imagePaths = itemInfo.getImgSids();
			// 是否需要显示新闻图片
			boolean isShowNewsImage = NewsApplication.isShowNewsImg;
			// A non-null but empty image array ends up as FLAG_NO_IMAGE, because both the ad
			// branch and the size check need at least one entry.
			if (imagePaths != null && isShowNewsImage) {
				// isAd() also sets big to true on BAIDU, ELRARO and NetEase items before isBig() is
				// read, so every such item that has images, with images shown, gets FLAG_AD_BIG.
				if (isAd(itemInfo) && itemInfo.isBig() && imagePaths.length > 0) {
					result = FLAG_AD_BIG;
				} else {
					String type = itemInfo.getImgType();
					if (!TextUtils.isEmpty(type) && type.equals("bigimage")) {
						result = FLAG_NEWS_BIG;
					} else {
						int size = imagePaths.length;
						// One or two images give the single layout, and three or more give the
						// multi layout, which reads only indexes 0 to 2.
						if (size >= 1) {
							result = FLAG_SINGLE_IMAGE;
							if (size > 2) {
								result = FLAG_MULTI_IMAGE;
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct flags, because ListView recycles views per type and
		// needs every type to be less than this count.
		return 6;
	}

	/**
	 * Besides returning whether the item comes from BAIDU, ELRARO or NetEase, it marks such items
	 * as big, so every caller changes the item as a side effect.
	 */
	public boolean isAd(ListItemInfo itemInfo) {
		boolean isAd = false;
		if (itemInfo.getNewsType() != null) {
			String newType = itemInfo.getNewsType().toString();
			if (ListItemInfo.NewsType.BAIDU.toString().equals(newType)
					|| ListItemInfo.NewsType.ELRARO.toString().equals(newType)
					|| ListItemInfo.NewsType.NetEase.toString().equals(newType)) {
				itemInfo.setBig(true);
				isAd = true;
			}
		}
		return isAd;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		// Each case reuses cv when it is not null. This depends on ListView passing in only views
		// of the same type, so the tag always holds a holder filled for that layout.
		final ListItemInfo itemInfo = videoList.get(position);
		ViewHolder vh;
		int viewType = getItemViewType(position);
		switch (viewType) {
		/* 没有图片 */
		case FLAG_NO_IMAGE:
			if (cv == null) {
				vh = new ViewHolder();
				cv = mInflater.inflate(R.layout.item_news_one, null);
				cv = addExternalLayout(cv);
				initBottomView(cv, vh);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}

			commonPart(position, itemInfo, vh);
			break;
		/* 只有一张图片 */
		case FLAG_SINGLE_IMAGE:
			if (cv == null) {
				vh = new ViewHolder();
				cv = mInflater.inflate(R.layout.item_news_two, null);
				cv = addExternalLayout(cv);
				vh.singleImage = (ImageView) cv.findViewById(R.id.xnews_image_single);
				ViewGroup.LayoutParams lp = vh.singleImage.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageHeight;
				initBottomView(cv, vh);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}

			commonPart(position, itemInfo, vh);
			vh.stateImage.setVisibility(View.GONE);
			String[] imagePaths = itemInfo.getImgSids();
			AsynImageLoader.showImageAsyn(vh.singleImage, imagePaths[0], R.drawable.nopic);
			break;

		/* 三张图或多张图 */
		case FLAG_MULTI_IMAGE:
			// Unlike the other image layouts, this row and the large news row are not wrapped by
			// addExternalLayout.
			if (cv == null) {
				vh = new ViewHolder();
				cv = mInflater.inflate(R.layout.item_news_three, null);
				vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
				vh.imageSizeTv = (TextView) cv.findViewById(R.id.xnews_image_size_text);
				vh.multImage1 = (ImageView) cv.findViewById(R.id.xnews_image_mult_1);
				vh.multImage2 = (ImageView) cv.findViewById(R.id.xnews_image_mult_2);
				vh.multImage3 = (ImageView) cv.findViewById(R.id.xnews_image_mult_3);
				initBottomView(cv, vh);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}

			commonPart(position, itemInfo, vh);
			String[] imageMultiPaths = itemInfo.getImgSids();
			// Gallery items show the total image count, for example "5图" for five images, even
			// though only three thumbnails are drawn.
			if (itemInfo.imgGroup) {
				vh.imageSizeTv.setText(imageMultiPaths.length + "" + "图");
				vh.imageSizeTv.setVisibility(View.VISIBLE);
			} else {
				if (vh.imageSizeTv != null) {
					vh.imageSizeTv.setVisibility(View.GONE);
				}
			}

			// Height is guarded against missing params but width is not, so the item_news_three
			// layout must hold all three image ids.
			if (vh.multImage1 != null && vh.multImage1.getLayoutParams() != null) {
				vh.multImage1.getLayoutParams().height = imageHeight;
			}
			vh.multImage1.getLayoutParams().width = imageWidth;

			if (vh.multImage2 != null && vh.multImage2.getLayoutParams() != null) {
				vh.multImage2.getLayoutParams().height = imageHeight;
			}
			vh.multImage2.getLayoutParams().width = imageWidth;

			if (vh.multImage3 != null && vh.multImage3.getLayoutParams() != null) {
				vh.multImage3.getLayoutParams().height = imageHeight;
			}
			vh.multImage3.getLayoutParams().width = imageWidth;
			AsynImageLoader.showImageAsyn(vh.multImage1, imageMultiPaths[0], R.drawable.nopic);
			AsynImageLoader.showImageAsyn(vh.multImage2, imageMultiPaths[1], R.drawable.nopic);
			AsynImageLoader.showImageAsyn(vh.multImage3, imageMultiPaths[2], R.drawable.nopic);
			break;

		/* 视频 */
		case FLAG_VIDEO:
			if (cv == null) {
				vh = new ViewHolder();
				cv = mInflater.inflate(R.layout.item_video, null);
				cv = addExternalLayout(cv);
				vh.vVideoLayout = (RelativeLayout) cv.findViewById(R.id.xvideo_video_show_layout);
				vh.vBottomLy = cv.findViewById(R.id.xvideo_video_bottom_layout);
				vh.vSiteSource = (TextView) cv.findViewById(R.id.xvideo_tv_site_source);
				vh.vTime = (TextView) cv.findViewById(R.id.xvideo_tv_time);
				vh.vAgreeLy = (LinearLayout) cv.findViewById(R.id.agree_layout);
				vh.vCommentLy = cv.findViewById(R.id.comment_layout);
				vh.vShareLy = cv.findViewById(R.id.more_options_layout);
				vh.vAgreeNum = (TextView) cv.findViewById(R.id.agree);
				vh.vCommentNum = (TextView) cv.findViewById(R.id.comment_tv);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}

			// 设置点击事件
			setOnClick(itemInfo, vh);
			comportData(position, itemInfo, vh);
			break;

		/* 大图,离屏显示广告 */
		case FLAG_AD_BIG:
			if (cv == null) {
				vh = new ViewHolder();
				cv = mInflater.inflate(R.layout.item_news_ad_big_video, null);
				cv = addExternalLayout(cv);
				vh.adImage = (ImageView) cv.findViewById(R.id.xnews_image_ad);
				ViewGroup.LayoutParams lp = vh.adImage.getLayoutParams();
				Resources res = context.getResources();
				int width = res.getDisplayMetrics().widthPixels;
				int offset = res.getDimensionPixelSize(R.dimen.dimen_20);
				lp.width = width - offset;
				// With a 1080 px screen and a 60 px margin the width is 1020 px, and 1020 * 9 / 16
				// + 0.5 = 574.25, truncated to 574 for a 16:9 picture.
				lp.height = (int) ((lp.width * 9) / 16.0f + 0.5);
				initBottomView(cv, vh);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}

			commonPart(position, itemInfo, vh);
			if (vh.titleTv != null) {
				// The large ad layout gets a white title, presumably set over the picture;
				// commonPart has just set the read or unread color, and this overrides it.
				vh.titleTv.setTextColor(context.getResources().getColor(R.color.white));
			}
			String[] imagePathGirls = itemInfo.getImgSids();
			AsynImageLoader.showImageAsyn(vh.adImage, imagePathGirls[0], R.drawable.nopic);
			break;
		/* 大图 */
		case FLAG_NEWS_BIG:
			if (cv == null) {
				vh = new ViewHolder();
				cv = mInflater.inflate(R.layout.item_news_five_big, null);
				vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
				vh.adImage = (ImageView) cv.findViewById(R.id.xnews_image_ad);
				vh.upTv = (TextView) cv.findViewById(R.id.agree);
				vh.downTv = (TextView) cv.findViewById(R.id.disagree);
				vh.commentTv = (TextView) cv.findViewById(R.id.comment_tv);
				vh.shareTv = cv.findViewById(R.id.more_options);
				cv.setTag(vh);
			} else {
				vh = (ViewHolder) cv.getTag();
			}
			initBigGirlPicView(vh, itemInfo);
			break;
		}
		// Ad rows get the whole row as a click target that goes through ItemIntentImpl. Other rows
		// are disabled, and a disabled Android view delivers no clicks, so a listener left from an
		// earlier ad bind on a recycled view stays inert.
		if (isAd(itemInfo)) {
			cv.setEnabled(true);
			final ListItemInfo temp = itemInfo;
			cv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(v.getContext(), intent);
					itmeIntentImpl.itemIntentNext(temp, v);
				}
			});
		} else {
			cv.setEnabled(false);
		}
		return cv;
	}

	/**
	 * Nests the row inside an item_video_wrap LinearLayout. The wrapper becomes the list item and
	 * carries the tag, and findViewById on it still reaches the inner row's children.
	 */
	private View addExternalLayout(View cv) {
		LinearLayout rootView = (LinearLayout) mInflater.inflate(R.layout.item_video_wrap, null);
		rootView.addView(cv);
		return rootView;
	}

	/**
	 * Binds the large news row: counts of zero show as blank text, the picture is scaled to the
	 * item's own aspect ratio, and the up, down and share controls get their listeners.
	 */
	private void initBigGirlPicView(final ViewHolder vh, final ListItemInfo itemInfo) {
		vh.upTv.setText("");
		if (itemInfo.getUp() != 0) {
			vh.upTv.setText(String.valueOf(itemInfo.getUp()));
		}
		vh.downTv.setText("");
		if (itemInfo.getDown() != 0) {
			vh.downTv.setText(String.valueOf(itemInfo.getDown()));
		}

		vh.commentTv.setText("");
		if (!TextUtils.isEmpty(itemInfo.getCmtNum()) && !itemInfo.getCmtNum().equals("0")) {
			String commentNum = itemInfo.getCmtNum();
			vh.commentTv.setText(commentNum);
		}

		// resetLayoutParams
		int sW = ScreenUtil.getScreenWidth(context);
		int padding = ScreenUtil.dip2px(vh.upTv.getContext(), 22);
		int height = itemInfo.getHeight();
		int width = itemInfo.getWidth();
		// The item's width must be non-zero. For example, a 1080 px screen with 22 dp (66 px)
		// padding gives 1014 px, and a 600x400 item gives a height of 1014 * 400 / 600 = 676.
		int wh = (sW - padding) * height / width;
		android.view.ViewGroup.LayoutParams params = vh.adImage.getLayoutParams();

		params.width = sW - padding;
		params.height = wh;
		vh.adImage.setLayoutParams(params);
		String[] imagePaths = itemInfo.getImgSids();
		// With no images the loader gets an empty URL, so it shows the nopic placeholder.
		String imgUrl = "";
		if (imagePaths != null && imagePaths.length > 0) {
			imgUrl = imagePaths[0];
		}
		AsynImageLoader.showImageAsyn(vh.adImage, imgUrl, R.drawable.nopic);

		if (!TextUtils.isEmpty(itemInfo.getTitle())) {
			vh.titleTv.setText(itemInfo.getTitle());
			vh.titleTv.setVisibility(View.VISIBLE);
		} else {
			vh.titleTv.setVisibility(View.GONE);
		}
		vh.upTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateAgreeDyn(itemInfo, vh, 1);
			}
		});

		vh.downTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
						entity.setShareText("视频分享");
						entity.setShareUrl(itemInfo.getDetailPath());
						String sharePidUrl = "";
						// Falls back to the second image when the first entry is empty; with no
						// usable image the share entity gets no image URL.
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
	 * direction is 1 for up and -1 for down. The network call runs off the main thread, and the
	 * views change only when it reports success.
	 */
	private void updateAgreeDyn(final ListItemInfo listItemInfo, final ViewHolder vh, final int direction) {
		final Context c = vh.upTv.getContext();
		final TopDownOperate topDownOperate = TopDownOperate.getInstance();
		new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				return topDownOperate.newsAgreeOrDis(c, direction, listItemInfo, "thumbup");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					TopDownOperate topDownOperate = TopDownOperate.getInstance();
					// The updated count is read from the item's attached NewsInfo object, falling
					// back to getNewsInfo when that object is null.
					NewsInfo newsInfo = (NewsInfo) listItemInfo.getObject();
					if (newsInfo == null) {
						newsInfo = listItemInfo.getNewsInfo();
					}
					if (direction == 1) {
						vh.upTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, true)));
						// The cast needs the count text to sit directly inside a LinearLayout in
						// item_news_five_big.
						TopDownOperate.getInstance().animationPlus(c, (LinearLayout) vh.upTv.getParent());
					} else {
						vh.downTv.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, false)));
						TopDownOperate.getInstance().animationPlus(c, (LinearLayout) vh.downTv.getParent());
					}

				}
			}

		}.execute();
	}

	/**
	 * Fills the views that initBottomView found, which every image and ad layout shares. The title
	 * null check covers layouts without a title view, but readCountTv, siteSouceeTv and adFlagTv
	 * must exist.
	 */
	private void commonPart(final int postion, final ListItemInfo itemInfo, ViewHolder vh) {
		// 题目
		if (vh.titleTv != null) {
			vh.titleTv.setText(itemInfo.getTitle());

			if (itemInfo.isRead()) {
				vh.titleTv.setTextColor(context.getResources().getColor(R.color.newsite_gary));
			} else {
				vh.titleTv.setTextColor(context.getResources().getColor(R.color.news_color));
			}
		}
		// 是否关闭阅读数
		if (isShowReadCount) {
			// A missing count and the literal text "null" are both treated as no count, so the
			// view is hidden.
			if (!TextUtils.isEmpty(itemInfo.readCount) && !"null".equalsIgnoreCase(itemInfo.readCount)) {
				vh.readCountTv.setText(itemInfo.readCount);
				vh.readCountTv.setVisibility(View.VISIBLE);
			} else {
				vh.readCountTv.setVisibility(View.GONE);
			}
		} else {
			vh.readCountTv.setVisibility(View.GONE);
		}
		doShowSiteSource(itemInfo, vh);
		// 图文(大图)是否显示 ,"广告"底部显示
		if (isAd(itemInfo)) {
			// Ad rows hide the state icon and show the ad label; non-ad rows only hide the label
			// and leave the state icon as it was.
			vh.stateImage.setVisibility(View.GONE);
			vh.adFlagTv.setVisibility(View.VISIBLE);
		} else {
			vh.adFlagTv.setVisibility(View.GONE);
		}

		if (itemInfo.getNewsType() != null) {
			String itemType = itemInfo.getNewsType().toString();
			if (itemType.equals(ListItemInfo.NewsType.NetEase.toString())
					|| itemType.equals(ListItemInfo.NewsType.ELRARO.toString())) {
				// Logged on every bind of a NetEase or ELRARO row, so scrolling a row back into
				// view logs it again.
				AdvertUnion.getInstance().recordPostLog(itemInfo, context, "");
			}
		}

	}

	private void doShowSiteSource(ListItemInfo itemInfo, ViewHolder vh) {
		String site = itemInfo.getSite();
		if (!TextUtils.isEmpty(site)) {
			vh.siteSouceeTv.setVisibility(View.VISIBLE);
			vh.siteSouceeTv.setText(site);
		} else {
			vh.siteSouceeTv.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks up the shared bottom-bar views once, when the row is inflated, so later binds only
	 * read the holder.
	 */
	private void initBottomView(View cv, ViewHolder vh) {
		vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
		vh.stateImage = (ImageView) cv.findViewById(R.id.xnews_b_image_state);
		vh.siteSouceeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_site_soucee);
		vh.readCountTv = (TextView) cv.findViewById(R.id.xnews_b_tv_read_count);
		vh.timeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_news_time);
		vh.adFlagTv = (TextView) cv.findViewById(R.id.xnews_b_tv_ad_flag);
	}

	/**
	 * 处理数据
	 * 
	 * @param listItemInfo
	 */
	private void comportData(final int position, final ListItemInfo listItemInfo, final ViewHolder vh) {

		// The try covers only the player setup, so a failure there still lets the source, time and
		// counts below be bound.
		try {
			// 复用容器中已有的播放控件，没有则新建
			View viewChild = vh.vVideoLayout.getChildAt(0);
			final AliVideoPlayView videoView;
			// A recycled row keeps its player as the container's first child; it is stopped and
			// its video cleared before the new item is set, so the old clip does not keep playing
			// in a reused row.
			if (viewChild != null && viewChild instanceof AliVideoPlayView) {
				videoView = (AliVideoPlayView) viewChild;
				videoView.stop();
				videoView.setVideo(null);// 清空dao数据
			} else {
				videoView = new AliVideoPlayView(context);
				vh.vVideoLayout.removeAllViews();
				vh.vVideoLayout.addView(videoView);
			}

			String imgUrl = "";
			if (listItemInfo.getImgSids() != null && listItemInfo.getImgSids().length > 0) {
				// Uses the first non-empty image URL as the poster, and an empty string when there
				// is none.
				for (String str : listItemInfo.getImgSids()) {
					if (!TextUtils.isEmpty(str)) {
						imgUrl = str;
						break;
					}
				}
			}

			Video mVideo = new Video();
			mVideo.setId(listItemInfo.getId());
			mVideo.setTitle(listItemInfo.getTitle());
			mVideo.setImagePath(imgUrl);
			mVideo.setVideoPath(listItemInfo.getVideoDecodUrl());
			mVideo.setDetailPath(listItemInfo.getDetailPath());
			mVideo.setTotalTime(listItemInfo.getTotalTime());

			videoView.setVideo(mVideo);
			// Stores the player on the bottom bar so that bar's click handler can find which
			// player belongs to this row.
			vh.vBottomLy.setTag(videoView);

			videoView.setOnPlayActionListener(new AliVideoPlayView.OnPalyActionListener() {

				@Override
				public void callBack() {
					// Playback is not started here: the callback records the row and refreshes the
					// list, and the rebind below calls initSurface for that position.
					currentPos = position;
					notifyDataSetChanged();
				}
			});
			final AliVideoPlayView view = videoView;
			videoView.videoTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inside the detail screen these taps do nothing; in the list they act like a
					// tap on the bottom bar, which opens the detail screen.
					if (!(view.context instanceof NewsDetailActivity)) {
						vh.vBottomLy.performClick();
					}
				}
			});

			videoView.videoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(view.context instanceof NewsDetailActivity)) {
						vh.vBottomLy.performClick();
					}
				}
			});
			// currentPos goes back to -1 right after use, so only the first rebind of that row
			// starts the surface.
			if (currentPos == position) {
				videoView.initSurface();
				currentPos = -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 处理来源和日期
		if (TextUtils.isEmpty(listItemInfo.getSite())) {
			vh.vSiteSource.setVisibility(View.GONE);
		} else {
			vh.vSiteSource.setVisibility(View.VISIBLE);
			vh.vSiteSource.setText(listItemInfo.getSite());
		}
		doShowData(position, listItemInfo, vh);

		vh.vAgreeNum.setText("");

		// A count cached in NewsCommonData for this id takes precedence over the item's own up
		// count, and a count of zero is left blank.
		if (NewsCommonData.getInstance().getIsNewsUp().containsKey(listItemInfo.getId())) {
			int up = NewsCommonData.getInstance().getIsNewsUp().get(listItemInfo.getId());
			vh.vAgreeNum.setText("" + up);
		} else if (listItemInfo.getUp() > 0) {
			vh.vAgreeNum.setText(String.valueOf(listItemInfo.getUp()));
		}

		if (!TextUtils.isEmpty(listItemInfo.getCmtNum()) && !listItemInfo.getCmtNum().equals("0")) {
			String commentNum = listItemInfo.getCmtNum();
			vh.vCommentNum.setText(commentNum);
		} else {
			vh.vCommentNum.setText("");
		}
	}

	/**
	 * Fits the item to the screen width minus the offset field and keeps its aspect ratio. For
	 * example, 1080 px and a 1600x900 item give 1080 / 1.777... = 607.5, which becomes 607. The
	 * result is null only if a NumberFormatException is thrown.
	 */
	private int[] resetWidthHeight(ListItemInfo listItemInfo) {
		int[] widthHeight = null;
		try {
			int w = ScreenUtil.getScreenWidth(context) - offset;
			double wh = w / (((double) listItemInfo.getWidth()) / listItemInfo.getHeight());
			widthHeight = new int[] { w, new Double(wh).intValue() };
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return widthHeight;
	}

	private void setOnClick(final ListItemInfo listItemInfo, final ViewHolder vh) {

		// The video row's agree area always sends an up vote, through the two-argument overload.
		vh.vAgreeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAgreeDyn(listItemInfo, vh);
			}
		});

		vh.vShareLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the dialog is built so the strategy passed to it is current. It is
				// only set for non-ad items with a decoded video URL; otherwise the field
				// is cleared.
				getCoinByShare(listItemInfo);
				new ShareDialog(context, true, new ShareDialog.OnShareListener() {
					@Override
					public ShareEntity share() {
						ShareEntity entity = new ShareEntity();
						entity.setShareTitle(listItemInfo.getTitle());
						entity.setShareText("视频分享");
						entity.setShareUrl(listItemInfo.getDetailPath());
						String sharePidUrl = "";
						if (listItemInfo.getImgSids() != null && listItemInfo.getImgSids().length > 0) {
							sharePidUrl = listItemInfo.getImgSids()[0];
							if (TextUtils.isEmpty(sharePidUrl) && listItemInfo.getImgSids().length > 1) {
								sharePidUrl = listItemInfo.getImgSids()[1];
							}
						}
						if (!TextUtils.isEmpty(sharePidUrl)) {
							entity.setShareImageUrl(sharePidUrl);
						}
						entity.setFromType("from_news");
						entity.setNewsType("video");
						return entity;
					}
				}, 1001, getCoinStrategy).show();
			}
		});

		// The static NewsApplication.aliVideoPlayView holds the single active player. A different
		// one is stopped and replaced, so only this row's player goes on to the detail screen.
		vh.vBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AliVideoPlayView videoView = (AliVideoPlayView) v.getTag();
				if (NewsApplication.aliVideoPlayView != null) {
					if (NewsApplication.aliVideoPlayView != videoView) {
						NewsApplication.aliVideoPlayView.stop();
						NewsApplication.aliVideoPlayView = null;
						NewsApplication.aliVideoPlayView = videoView;
					}

				} else {
					NewsApplication.aliVideoPlayView = videoView;
				}
				// 跳转前标记视频进入详情
				NewsApplication.aliVideoPlayView.setVideoDetailFlag(true);
				RelativeLayout videoContainer = (RelativeLayout) videoView.getParent();
				// Removing the player from its row means the delayed refresh below finds an empty
				// container, and comportData then creates a new player for the list.
				videoContainer.removeAllViews();
				// 跳转到视频详情
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("newsInfo", listItemInfo);
				context.startActivity(intent);
				// 让播放的读取时候的界面不展示
				currentPos = -1;
				// The refresh is delayed 500 ms so it runs after the detail activity has started.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				}, 500);
			}
		});
	}

	/**
	 * Up-vote path for video rows; on success it writes the new count into vAgreeNum and animates
	 * vAgreeLy.
	 */
	private void updateAgreeDyn(final ListItemInfo listItemInfo, final ViewHolder vh) {
		final TopDownOperate topDownOperate = TopDownOperate.getInstance();
		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				return topDownOperate.newsAgreeOrDis(context, 1, listItemInfo, "thumbup");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					TopDownOperate topDownOperate = TopDownOperate.getInstance();
					NewsInfo newsInfo = new NewsInfo();
					newsInfo = (NewsInfo) listItemInfo.getObject();
					if (newsInfo == null) {
						newsInfo = listItemInfo.getNewsInfo();
					}
					vh.vAgreeNum.setText(String.valueOf(topDownOperate.getPraiseStr(newsInfo, true)));
					TopDownOperate.getInstance().animationPlus(context, vh.vAgreeLy);
				}
			}
		}.execute();
	}

	/**
	 * Labels by list position: positions 0 to 4 get "刚刚", 5 to 9 get "2分钟前", 10 to 14 get "5分钟前",
	 * and later rows use the item's own time.
	 */
	private void doShowData(int postion, final ListItemInfo listItemInfo, final ViewHolder vh) {
		if (postion < 5) {
			vh.vTime.setText(refreshNewsTime(listItemInfo, "刚刚"));
		} else if (5 <= postion && postion < 10) {
			vh.vTime.setText(refreshNewsTime(listItemInfo, "2分钟前"));
		} else if (10 <= postion && postion < 15) {
			vh.vTime.setText(refreshNewsTime(listItemInfo, "5分钟前"));
		} else {
			vh.vTime.setText(refreshNewsTime(listItemInfo, ""));
		}
	}

	private String refreshNewsTime(ListItemInfo listItemInfo, String vTime) {
		// 没有预设文字或不属于以下频道时，显示新闻自身时间
		if (TextUtils.isEmpty(vTime) || !(listItemInfo.getIndex().equalsIgnoreCase("simage")
				|| listItemInfo.getIndex().equalsIgnoreCase("nnews")
				|| listItemInfo.getIndex().equalsIgnoreCase("nnews-city")
				|| listItemInfo.getIndex().equalsIgnoreCase("wemedia")
				|| listItemInfo.getIndex().equalsIgnoreCase("zhuanti"))) {
			vTime = TextUtils.isEmpty(listItemInfo.getTime()) ? "" : listItemInfo.getTime().toString();
		}
		return vTime;
	}

	/**
	 * 分享时设置获取金币的策略
	 * 
	 * @param itemInfo
	 */
	void getCoinByShare(final ListItemInfo itemInfo) {
		// Only non-ad items with a decoded video URL earn coins for sharing; for all others the
		// strategy is cleared so the dialog gets null. The isAd call also marks ad items as big.
		if (!isAd(itemInfo) && !TextUtils.isEmpty(itemInfo.getVideoDecodUrl())) {
			getCoinStrategy = new GetCoinStrategy() {
				@Override
				public void getCoinShare() {
					UserUtils.getInstance().updateUserCoin(itemInfo.getId(), itemInfo.getTitle(),
							"nnews", 3,
							RSAUtils.encrypt(UserUtils.getUserId(context)), context, "");
				}
			};
		} else {
			getCoinStrategy = null;
		}
	}

	/**
	 * One holder type serves all six layouts. Each layout fills only its own fields, so the rest
	 * stay null for that row.
	 */
	private final class ViewHolder {

		ImageView stateImage;
		TextView titleTv;
		TextView siteSouceeTv;
		TextView readCountTv;
		TextView timeTv;
		ImageView adImage;
		ImageView singleImage;
		ImageView multImage1;
		ImageView multImage2;
		ImageView multImage3;

		// 大图临时控制变量
		TextView imageSizeTv;
		TextView adFlagTv;
		TextView upTv;
		TextView downTv;
		TextView commentTv;
		View shareTv;

		// 下面是视频的控制变量
		RelativeLayout vVideoLayout;// 存放视频容器
		LinearLayout vAgreeLy;// 点赞点击区域
		View vCommentLy;// 评论点击区域
		View vShareLy;// 分享点击区域
		TextView vSiteSource;// 来源
		TextView vTime;// 时间
		TextView vAgreeNum;// 点赞数
		TextView vCommentNum;// 评论数
		/**
		 * The video row's bottom bar. Its tag holds the row's AliVideoPlayView, and a click on it
		 * opens the detail screen.
		 */
		View vBottomLy;
		RelativeLayout playViewLy;// 视频播放容器

	}
}
