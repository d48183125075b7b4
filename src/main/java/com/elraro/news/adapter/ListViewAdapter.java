/*
 * Binds a list of ListItemInfo rows to seven row layouts: plain text, one image, three images,
 * video, big ad, a top-refresh marker and jokes without video. getItemViewType picks the layout
 * for each position, and getView inflates a view or reuses a ViewHolder-tagged one, then calls
 * update to fill the shared title, source, time and ad-flag fields and to route clicks. Video rows
 * each host an AliVideoPlayView; currentPosition tells the next rebind which row should start its
 * surface, and NewsApplication.aliVideoPlayView holds the single app-wide player. Vote buttons
 * make network calls on background threads and report back through handler, which shows toasts on
 * the UI thread. Joke rows are built once per joke id and cached in conterViewObj.
 */
package com.elraro.news.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.AdvertLogInfo;
import com.elraro.news.entity.JokeData;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NetEaseADModel;
import com.elraro.news.entity.UpRecordADInfo;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.entity.Video;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.ui.JokeDetailsActivity;
import com.elraro.news.ui.JokeListViewItem;
import com.elraro.news.ui.NewsCommentsActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.view.AliVideoPlayView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.apache.commons.text.StringEscapeUtils;

/**
 * 新闻列表适配器
 */
public class ListViewAdapter extends BaseAdapter {

	/**
	 * Row view types returned by getItemViewType. They must stay within 0..6 because
	 * getViewTypeCount returns 7.
	 */
	private static final int FLAG_NO_IMAGE = 0;
	private static final int FLAG_SINGLE_IMAGE = 1;
	private static final int FLAG_MULTI_IMAGE = 2;
	private static final int FLAG_VIDEO = 3;
	private static final int FLAG_AD_BIG = 4;
	private static final int FLAG_TOP_REFRESH = 5;
	private static final int FLAG_JOKE = 6;
	/**
	 * Stays null when a constructor gets a null context, and so does mInflater.
	 */
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<ListItemInfo> items;
	private boolean mIsEdit = false;
	private boolean mIsContribute = false;
	/**
	 * Cache of JokeListViewItem views keyed by joke id. A joke row always returns its cached view
	 * and ignores convertView, and no entry is removed in this class.
	 */
	private HashMap<String, View> conterViewObj = new HashMap<String, View>();

	int footBarType = 0;

	boolean isshowFoot = false;

	/**
	 * imageWidth is a third of the screen width less offset, and imageHeight is two thirds of that
	 * width. On a 1080 px screen with a 90 px offset, that gives 330 × 220 px.
	 */
	private int imageHeight = 0;
	private int imageWidth = 0;
	/**
	 * 屏幕两边间距
	 */
	private int offset = 0;

	/**
	 * Position of the video row whose player should init its surface on the next bind, or -1 for
	 * none. The play callback sets it, and comportData and the bottom-bar click clear it.
	 */
	private int currentPosition = -1;

	public List<ListItemInfo> getItems() {
		return items;
	}

	public void setItems(List<ListItemInfo> items) {
		this.items = items;
	}

	/**
	 * Sizes are computed only when context is non-null, so a null context leaves offset and the
	 * image sizes at 0.
	 */
	public ListViewAdapter(Activity context, List<ListItemInfo> items,
			String collectType) {
		this.items = items;

		if (null != context) {
			mActivity = context;
			mInflater = LayoutInflater.from(context);

			offset = ScreenUtil.dip2px(context, 30);
			imageWidth = (ScreenUtil.getScreenWidth(context) - offset) / 3;
			imageHeight = imageWidth * 6 / 9;
		}
	}

	/**
	 * Chains to the first constructor, which sets the offset field. The local offset here only
	 * feeds the recomputed image width, which gives the same value. dp10 and dp15 are the side and
	 * top padding for the text and single-image rows.
	 */
	public ListViewAdapter(Activity context, List<ListItemInfo> items,
			boolean isEdit, int footBarType, boolean isContribute,
			boolean isshowFoot) {
		this(context, items, "detail");

		mIsEdit = isEdit;
		this.footBarType = footBarType;
		mIsContribute = isContribute;
		this.isshowFoot = isshowFoot;

		if (null != context) {
			mInflater = LayoutInflater.from(context);
			int offset = ScreenUtil.dip2px(context, 30);
			imageWidth = (ScreenUtil.getScreenWidth(context) - offset) / 3;
			imageHeight = imageWidth * 6 / 9;
		}
		dp10 = ScreenUtil.dip2px(context, 10);
		dp15 = ScreenUtil.dip2px(context, 15);
	}

	private int dp10;
	private int dp15;

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder vh;

		final ListItemInfo itemInfo = items.get(postion);

		// The joke field must be assigned before the switch because the FLAG_JOKE case reads the
		// field, not a local.
		if (items.get(postion).getObject() instanceof JokeInfo) {
			joke = (JokeInfo) items.get(postion).getObject();
		}
		int viewType = getItemViewType(postion);
		
		switch (viewType) {
		case FLAG_NO_IMAGE:
			if (convertView == null) {
				vh = new ViewHolder();
				// Inflated with no parent, then given dp10 side padding and dp15 top padding.
				convertView = mInflater.inflate(R.layout.item_news_one, null);
				convertView.setPadding(dp10, dp15, dp10, 0);
				initBottomView(convertView, vh);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// 纯文字的条目的功能
			update(itemInfo, vh, convertView);
			break;
		case FLAG_SINGLE_IMAGE:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_two, null);
				convertView.setPadding(dp10, dp15, dp10, 0);
				vh.singleImage = (ImageView) convertView
						.findViewById(R.id.xnews_image_single);
				// The layout params are changed in place once, at inflate time, since every
				// single-image row uses the same size.
				ViewGroup.LayoutParams lp = vh.singleImage.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageHeight;
				initBottomView(convertView, vh);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			update(itemInfo, vh, convertView);

			// getItemViewType picks this layout only when there are one or two image ids, so index
			// 0 always exists. A second id is not shown.
			String[] imgSids = itemInfo.getImgSids();
			AsynImageLoader.showImageAsyn(vh.singleImage, imgSids[0],
					R.drawable.nopic);
			break;
		case FLAG_MULTI_IMAGE:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_three, null);
				vh.titleTv = (TextView) convertView
						.findViewById(R.id.xnews_tv_title);
				vh.imageSizeTv = (TextView) convertView
						.findViewById(R.id.xnews_image_size_text);
				vh.multImage1 = (ImageView) convertView
						.findViewById(R.id.xnews_image_mult_1);
				vh.multImage2 = (ImageView) convertView
						.findViewById(R.id.xnews_image_mult_2);
				vh.multImage3 = (ImageView) convertView
						.findViewById(R.id.xnews_image_mult_3);

				initBottomView(convertView, vh);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// This layout is chosen only for more than two ids, so indices 0 to 2 exist, and extra
			// images go unshown.
			imgSids = itemInfo.getImgSids();

			update(itemInfo, vh, convertView);

			// For an image group the label shows the full id count, so five ids show "5图".
			if (itemInfo.imgGroup) {
				vh.imageSizeTv.setText(imgSids.length + "图");
				vh.imageSizeTv.setVisibility(View.VISIBLE);
			} else {
				vh.imageSizeTv.setVisibility(View.GONE);
			}

			// Sizes are reapplied on each bind, before the images load, so the three thumbnails
			// keep the one-third width.
			vh.multImage1.getLayoutParams().height = imageHeight;
			vh.multImage1.getLayoutParams().width = imageWidth;

			vh.multImage2.getLayoutParams().height = imageHeight;
			vh.multImage2.getLayoutParams().width = imageWidth;

			vh.multImage3.getLayoutParams().height = imageHeight;
			vh.multImage3.getLayoutParams().width = imageWidth;

			AsynImageLoader.showImageAsyn(vh.multImage1, imgSids[0],
					R.drawable.nopic);
			AsynImageLoader.showImageAsyn(vh.multImage2, imgSids[1],
					R.drawable.nopic);
			AsynImageLoader.showImageAsyn(vh.multImage3, imgSids[2],
					R.drawable.nopic);
			break;

		case FLAG_VIDEO:

			if (convertView == null) {
				vh = new ViewHolder();

				// The holder keeps only the player container and the bottom bar.
				// initVideoBottomView looks up the vote and comment views again on every bind.
				convertView = mInflater.inflate(R.layout.item_joke_video, null);

				// 放置视频播放控件的父窗体
				vh.playViewLy = (RelativeLayout) convertView
						.findViewById(R.id.xvideo_video_show_layout);

				vh.vBottomLy = convertView
						.findViewById(R.id.xvideo_video_bottom_layout);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Order matters here: comportData stores the player in vBottomLy's tag, and the click
			// listener set just before reads that tag when the row is clicked.
			initVideoBottomView(itemInfo, convertView, vh);
			setOnClick(vh.vBottomLy, itemInfo);
			comportData(postion, itemInfo, vh);
			break;
		case FLAG_AD_BIG:
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_ad_big, null);
				vh.adImage = (ImageView) convertView
						.findViewById(R.id.xnews_image_ad);
				initBottomView(convertView, vh);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams lp = vh.adImage.getLayoutParams();

			// The ad height is set on every bind, so a recycled view takes the height of the ad
			// it now shows. When the ad's dp width is wider than
			// the screen, the ad is scaled to the screen width less offset. Example: a 400×200
			// dp ad on a 1080 px screen with a 90 px offset gets a height of 990 / 2.0 = 495
			// px.
			if (ScreenUtil.dip2px(mActivity, itemInfo.getWidth()) > ScreenUtil
					.getScreenWidth(mActivity)) {
				lp.height = resetWidthHeight(itemInfo)[1];
			} else {
				lp.height = ScreenUtil.dip2px(mActivity,
						itemInfo.getHeight());
			}
			vh.adImage.setLayoutParams(lp);
			update(itemInfo, vh, convertView);

			// FLAG_AD_BIG is chosen only when imgSids is non-empty, so imgs[0] exists.
			String[] imgs = itemInfo.getImgSids();
			AsynImageLoader.showImageAsyn(vh.adImage, imgs[0],
					R.drawable.nopic);
			break;
		case FLAG_TOP_REFRESH:
			// The top-refresh marker has no data to bind, so its holder stays empty.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.top_record_postion,
						null);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			break;
		case FLAG_JOKE:
			// Keyed by the joke field set at the top of getView, so the same joke always gets back
			// the same cached view instance.
			if (!conterViewObj.containsKey((joke.getId()))) {
				convertView = new JokeListViewItem(mActivity, joke, mIsEdit,
						footBarType, mIsContribute, false, isshowFoot);
				conterViewObj.put(joke.getId(), convertView);
			} else {
				convertView = conterViewObj.get(joke.getId());
			}

			break;
		default:
			break;
		}

		return convertView;
	}
	/**
	 * On a bottom-bar click, the player stored in the tag becomes the app-wide current player, and
	 * any other current player is stopped first. The player is then detached from its row, the
	 * list is refreshed, and NewsDetailActivity opens with the row's JokeInfo.
	 */
	private void setOnClick(final View vBottomLy,final ListItemInfo itemInfo) {
		vBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AliVideoPlayView videoView = (AliVideoPlayView) v.getTag();
				if (NewsApplication.aliVideoPlayView != null) {
					if (NewsApplication.aliVideoPlayView != videoView) {
						NewsApplication.aliVideoPlayView.stop();
						NewsApplication.aliVideoPlayView = null;
						NewsApplication.aliVideoPlayView = videoView;
					}
				}else{
					NewsApplication.aliVideoPlayView = videoView;
				}
				// Marks the player as playing for a detail screen before the detail activity is
				// started.
				NewsApplication.aliVideoPlayView.setVideoDetailFlag(true);
				
				RelativeLayout videoContainer = (RelativeLayout) videoView.getParent();
				// With the container emptied, the next bind of this row finds no child in
				// comportData and creates a fresh player.
				videoContainer.removeAllViews();
				currentPosition = -1;
				notifyDataSetChanged();
				
				Intent intent=new Intent(mActivity, NewsDetailActivity.class);
				intent.putExtra("jokeInfo", (JokeInfo)itemInfo.getObject());
				mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * Reuses the player already in the row's container or creates one, then loads a Video built
	 * from the row's joke. If anything throws, the stack trace is printed and the row keeps
	 * whatever state it had reached.
	 */
	private void comportData(final int position, ListItemInfo listItemInfo,
			final ViewHolder vh) {
		try {
			View viewChild = vh.playViewLy.getChildAt(0);
			AliVideoPlayView videoView;
			
			// A recycled row's player may still hold another row's video, so it is stopped and
			// cleared before it gets new data.
			if (null != viewChild && viewChild instanceof AliVideoPlayView) {
				videoView = (AliVideoPlayView) viewChild;
				videoView.stop();
				videoView.setVideo(null);
			}else{
				videoView = new AliVideoPlayView(mActivity);
				vh.playViewLy.removeAllViews();
				vh.playViewLy.addView(videoView);
			}
				
			JokeInfo jokeInfo = (JokeInfo) listItemInfo.getObject();
			String imgUrl = jokeInfo.getPic();
			// The Video carries the joke's id, title, picture and video URL, with an empty detail
			// path and a total time of 0.
			Video mVideo = new Video();
			mVideo.setId(jokeInfo.getId());
			mVideo.setTitle(jokeInfo.getTitle());
			mVideo.setImagePath(imgUrl);
			mVideo.setVideoPath(jokeInfo.getVideourl());
			mVideo.setDetailPath("");
			mVideo.setVideoAD(listItemInfo.getVideoAD());
			mVideo.setTotalTime(0);
			videoView.setVideo(mVideo);
			
			vh.vBottomLy.setTag(videoView);
			
			// When playback starts, the row's position is recorded and the list is rebound, so
			// every other video row reaches the stop branch below.
			videoView.setOnPlayActionListener(new AliVideoPlayView.OnPalyActionListener() {
				@Override
				public void callBack() {
					currentPosition = position;
					notifyDataSetChanged();
				}
			});
			final AliVideoPlayView view = videoView;
			// Title and image taps forward to the bottom bar's click, but not when the player's
			// context is already a NewsDetailActivity.
			videoView.videoTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!(view.context instanceof NewsDetailActivity)){
						vh.vBottomLy.performClick();
					}
				}
			});
			videoView.videoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!(view.context instanceof NewsDetailActivity)){
						vh.vBottomLy.performClick();
					}
				}
			});
			
			// Only the row that just started playing initializes its surface. The position is then
			// reset to -1, so later binds of the same row stop it again.
			if (currentPosition != position) {
				videoView.stop();
			} else {
				videoView.initSurface();

				currentPosition = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		ListItemInfo listItemInfo = items.get(position);		
		if (listItemInfo.getObject() instanceof JokeInfo) {
			JokeInfo jokeInfo = (JokeInfo) listItemInfo.getObject();
			if (TextUtils.isEmpty(jokeInfo.getVideourl())) {
				return FLAG_JOKE;
			}
			return FLAG_VIDEO;
		}

		// Rows other than jokes take their layout from their own entry in items.
		ListItemInfo itemInfo = listItemInfo;
		Integer adFlag = Integer.valueOf(itemInfo.getState());
		int imageSize = 0;
		
		// 状态 -1 表示置顶刷新位置
		if (adFlag != null && adFlag == -1) {
			return FLAG_TOP_REFRESH;
		} else if (!TextUtils.isEmpty(itemInfo.getVideoDecodUrl())) {
			return FLAG_VIDEO;
		}else{
			String[] imgSids = itemInfo.getImgSids();
			if (imgSids != null && NewsApplication.isShowNewsImg) {
				// A big ad with at least one image takes priority over the image-count layouts.
				if(isAd(itemInfo) && itemInfo.isBig() && imgSids.length > 0){
					return FLAG_AD_BIG;
				}
				imageSize = imgSids.length;
				if (imageSize < 1) {
					return FLAG_NO_IMAGE;
				} else if(imageSize > 2){
					return FLAG_MULTI_IMAGE;
				}
				else {
					return FLAG_SINGLE_IMAGE;
				}
			} else {
				return FLAG_NO_IMAGE;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of FLAG_ values, since each returned type is used to choose the
		// recycled view.
		return 7;// 手动设置类型的个数
	}

	/**
	 * Needs the holder fields set by initBottomView, and is called for the text, single-image,
	 * multi-image and big-ad layouts. Each call replaces the row's click listener, so a recycled
	 * view opens the item it now shows.
	 */
	public void update(final ListItemInfo itemInfo, ViewHolder vh, final View convertView) {
		vh.titleTv.setText(itemInfo.getTitle());

		// Read items use the grey title colour, and unread items use the normal news colour.
		if (itemInfo.isRead()) {
			vh.titleTv.setTextColor(mActivity.getResources().getColor(
					R.color.newsite_gary));
		} else {
			vh.titleTv.setTextColor(mActivity.getResources().getColor(
					R.color.news_color));
		}

		vh.stateImage.setVisibility(View.GONE);

		String site = itemInfo.getSite();
		String time = itemInfo.getTime();
		if (!TextUtils.isEmpty(site)) {
			// Empty values are written explicitly so a recycled view drops the previous row's
			// source and time.
			vh.siteSouceeTv.setText(site);
		} else {
			vh.siteSouceeTv.setText("");
		}
		if (!TextUtils.isEmpty(time)) {
			vh.timeTv.setText(time);
		} else {
			vh.timeTv.setText("");
		}

		// The delete button is hidden in both branches, and only ad rows show the ad flag.
		// deleteBtn is checked for null because the layout may lack it.
		if (isAd(itemInfo)) {
			vh.adFlagTv.setVisibility(View.VISIBLE);
			if (vh.deleteBtn != null) {
				vh.deleteBtn.setVisibility(View.GONE);
			}
		} else {
			vh.adFlagTv.setVisibility(View.GONE);
			if (vh.deleteBtn != null) {
				vh.deleteBtn.setVisibility(View.GONE);
			}
		}

		// 广告记录日志
		if (itemInfo.getNewsType() != null
				&& !TextUtils.isEmpty(itemInfo.getNewsType().toString())
				&& itemInfo.getNewsType().equals(ListItemInfo.NewsType.ELRARO)) {

			// An entry is built on every bind of an ELRARO row, so scrolling a row back into view
			// adds another one built the same way. It records the stored location preferences, the
			// device id and the network type.
			AdvertLogInfo advertLogInfo = new AdvertLogInfo();
			advertLogInfo.setId(itemInfo.getId());
			advertLogInfo.setLat(SharedPreferencesUtils.getSharedPref(
					mActivity, "location_latitude"));
			advertLogInfo.setLng(SharedPreferencesUtils.getSharedPref(
					mActivity, "location_longitude"));
			advertLogInfo.setLoc(SharedPreferencesUtils.getSharedPref(
					mActivity, "location_city"));
			advertLogInfo.setTitle(itemInfo.getTitle());
			advertLogInfo.setLinkUrl(itemInfo.getUrl());
			advertLogInfo.setGuid(NewsApplication.deviceId);
			advertLogInfo.setNet(NetworkUtil.getNetType(mActivity));
			advertLogInfo.setCall("3");

			NewsApplication.advertLogInfosSet.add(advertLogInfo);
		}

		if (itemInfo.getNewsType() != null
				&& itemInfo.getNewsType().toString()
						.equals(ListItemInfo.NewsType.NetEase.toString())) {
			// For NetEase rows the item's object is a NetEaseADModel. Impression reporting runs on
			// the shared executor, off the UI thread, and only when imptracker has entries.
			final NetEaseADModel netEaseADModel = (NetEaseADModel) itemInfo
					.getObject();
			if (netEaseADModel != null) {
				ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
					
					@Override
					public void run() {
						if (netEaseADModel.getImptracker() != null
								&& netEaseADModel.getImptracker().length > 0) {
				
							UpRecordADInfo.showSBADLines((NetEaseADModel) itemInfo
									.getObject(), mActivity, true);
						}
					}
				});
				
			}
		}

		// Click handling is handed to ItemIntentImpl with a new Intent, which decides where the
		// item leads.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (itemInfo != null) {

					Intent intent = new Intent();
					ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(
							mActivity, intent);
					itmeIntentImpl.itemIntentNext(itemInfo, convertView);
				}
			}

		});
	}

	/**
	 * Shows the up and down counts and wires the vote, comment and share controls for a video
	 * joke. A count that is null or "0" is hidden. The down count is always shown as negative, so
	 * "12" and "-12" both display "-12".
	 */
	private void initVideoBottomView(ListItemInfo itemInfo, final View convertView,
			final ViewHolder vh) {
		final View agreeLayout = convertView.findViewById(R.id.agree_layout);
		final View disagreeLayout = convertView
				.findViewById(R.id.disagree_layout);
		View commentLayout = convertView.findViewById(R.id.comment_layout);
		View shareLayout = convertView.findViewById(R.id.more_options_layout);

		vh.commentText = (TextView) convertView.findViewById(R.id.comment_tv);
		vh.agreeText = (TextView) convertView.findViewById(R.id.agree);
		vh.disagreeText = (TextView) convertView.findViewById(R.id.disagree);

		final JokeInfo joke = (JokeInfo) itemInfo.getObject();
		if (joke.getUp() != null && !joke.getUp().equalsIgnoreCase("0")) {
			vh.agreeText.setText(joke.getUp());
		} else {
			vh.agreeText.setVisibility(View.GONE);
		}
		if (joke.getDown() != null && !joke.getDown().equalsIgnoreCase("0")) {
			vh.disagreeText.setText((0 - Math.abs(Integer.parseInt(joke
					.getDown())))
					+ "");
		} else {
			vh.disagreeText.setVisibility(View.GONE);
		}
		agreeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Votes remembered in JokeData are checked before any network call. A joke already
				// voted up gives code 4, and one already voted down gives code 6, so a joke can be
				// voted only once in either direction.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Message msg = new Message();
							if (JokeData.getInstance().getIsUp()
									.containsKey(joke.getId())) {
								msg.what = 4;
							} else if (JokeData.getInstance().getIsDown()
									.containsKey(joke.getId())) {
								msg.what = 6;
							} else {

								String userName = UserUtils
										.getAccount(mActivity);
								ValueResult valueResult = TopNewsProcess
										.upDownJoke(mActivity, joke.getId(),
												joke.getUserId(), 1, userName,
												joke, "thumbup");
								// Success means the server returned a result whose value is not
								// "0". Any other outcome sends code 0.
								if (valueResult != null
										&& (null == valueResult || !valueResult
												.getResult().equals("0"))) {
									// The count is bumped locally, for example "7" to "8". The
									// label is then updated through handler.post, because this
									// code runs off the UI thread.
									joke.setUp(""
											+ (Integer.parseInt(joke.getUp()) + 1));
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (Integer.valueOf(joke.getUp())
													.intValue() > 0) {
												vh.agreeText.setText(joke
														.getUp());
											}
										}
									});
									msg.what = 1;
									// Recording the vote makes later taps on either button report
									// that the joke was already voted.
									JokeData.getInstance().getIsUp()
											.put(joke.getId(), true);
								} else {
									msg.what = 0;
								}
							}

							// In the up-vote thread an exception skips this send, and the catch
							// sends the failure code instead.
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				}).start();

			}
		});
		disagreeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Same flow as the up vote, with direction -1 and the "thumbdown" action.
						// The message is sent after the try block, so an exception sends whatever
						// code was set, which is 0 for a new Message.
						Message msg = new Message();

						try {
							if (JokeData.getInstance().getIsUp()
									.containsKey(joke.getId())) {
								msg.what = 4;
							} else if (JokeData.getInstance().getIsDown()
									.containsKey(joke.getId())) {
								msg.what = 6;
							} else {
								String userName = UserUtils
										.getAccount(mActivity);
								ValueResult valueResult = TopNewsProcess
										.upDownJoke(mActivity, joke.getId(),
												joke.getUserId(), -1, userName,
												joke, "thumbdown");

								if (valueResult != null
										&& (null == valueResult || !valueResult
												.getResult().equals("0"))) {
									// The stored down value is decremented by one and shown only
									// if the result is not zero.
									joke.setDown(""
											+ (Integer.parseInt(joke.getDown()) - 1));
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (Integer
													.valueOf(joke.getDown())
													.intValue() != 0) {
												vh.disagreeText.setText(joke
														.getDown());
											}
										}
									});
									msg.what = 2;
									JokeData.getInstance().getIsDown()
											.put(joke.getId(), true);
								} else {
									msg.what = 0;
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						NewsCommentsActivity.class);
				// The comments screen gets the joke id as "rid" and the fixed "nnews" index.
				intent.putExtra("rid", joke.getId());
				intent.putExtra("index", "nnews");
				mActivity.startActivity(intent);
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog dialog = new ShareDialog(mActivity, true,
						new ShareDialog.OnShareListener() {

							@Override
							public ShareEntity share() {
								String url = "http://n.news.example/news/detailJoke.htm?id="
										+ joke.getId() + "&app=y";

								ShareEntity entity = new ShareEntity();
								if (!TextUtils.isEmpty(joke.getTitle())) {
									entity.setShareTitle(joke.getTitle());
									if (!TextUtils.isEmpty(joke.getContent())) {
										entity.setShareText(StringEscapeUtils
												.unescapeHtml4(joke
														.getContent()));
									}
								} else {
									if (!TextUtils.isEmpty(joke.getContent())) {
										entity.setShareTitle(StringEscapeUtils
												.unescapeHtml4(joke
														.getContent()));
									} else {
										entity.setShareTitle("段子分享");
									}
								}
								
								// A picture URL ending in "#gif" is shared as the row's rendered
								// view instead of as an image URL.
								if(joke.getPic() != null && joke.getPic().endsWith("#gif")){
									entity.setPicView(convertView);
								}else{
									entity.setShareImageUrl(joke.getPic());
								}

								entity.setShareUrl(url);
								entity.setFromType("from_joke");
								return entity;
							}
						}, 1001);
				dialog.show();
			}
		});
	}

	/**
	 * Looks up the title and bottom-bar views that update needs. Layouts without a delete button
	 * leave deleteBtn null.
	 */
	private void initBottomView(View convertView, ViewHolder vh) {
		vh.titleTv = (TextView) convertView.findViewById(R.id.xnews_tv_title);
		vh.stateImage = (ImageView) convertView
				.findViewById(R.id.xnews_b_image_state);
		vh.siteSouceeTv = (TextView) convertView
				.findViewById(R.id.xnews_b_tv_site_soucee);
		vh.timeTv = (TextView) convertView
				.findViewById(R.id.xnews_b_tv_news_time);
		vh.adFlagTv = (TextView) convertView
				.findViewById(R.id.xnews_b_tv_ad_flag);
		vh.deleteBtn = (ImageView) convertView
				.findViewById(R.id.xnews_b_image_news_delete);
	}

	/**
	 * The width is the screen width less offset, and the height keeps the item's dp aspect ratio.
	 * Example: a 300×250 dp ad on a 720 px screen with a 60 px offset gives 660 / 1.2 = 550 px. It
	 * returns null if a NumberFormatException is thrown.
	 */
	private int[] resetWidthHeight(ListItemInfo itemInfo) {
		int[] reInts = null;
		try {
			int imgWidthPx = ScreenUtil.getScreenWidth(mActivity) - offset;
			// dp.x / dp.y
			double ratio = (double) itemInfo.getWidth() / itemInfo.getHeight();
			int imgHightPx = new Double(imgWidthPx / ratio).intValue();
			reInts = new int[] { imgWidthPx, imgHightPx };
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return reInts;
	}

	/**
	 * Only BAIDU, ELRARO and NetEase news types count as ads. Types are compared by their string
	 * form.
	 */
	public boolean isAd(ListItemInfo itemInfo) {
		boolean result = false;
		if (itemInfo.getNewsType() != null) {
			String newType = itemInfo.getNewsType().toString();
			if (ListItemInfo.NewsType.BAIDU.toString().equals(newType)
					|| ListItemInfo.NewsType.ELRARO.toString().equals(newType)
					|| ListItemInfo.NewsType.NetEase.toString().equals(newType)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Only the fields for the layout that created the holder are set. For example, singleImage
	 * stays null in a multi-image holder, and video holders use playViewLy, vBottomLy and the
	 * three vote and comment texts.
	 */
	private final class ViewHolder {
		TextView titleTv;
		ImageView singleImage;
		ImageView multImage1;
		ImageView multImage2;
		ImageView multImage3;
		ImageView adImage;
		ImageView stateImage;
		TextView siteSouceeTv;
		TextView timeTv;
		TextView adFlagTv;
		TextView imageSizeTv;
		ImageView deleteBtn;

		RelativeLayout playViewLy;

		View vBottomLy;

		TextView commentText;
		TextView agreeText;
		TextView disagreeText;
	}

	/**
	 * Rebinds every visible row on any intent it receives, whatever the intent's action.
	 */
	public class CommentBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that built
	 * the adapter. Codes 0, 1, 2, 4 and 6 match the vote outcomes above: failure, up success, down
	 * success, already up and already down. Code 5 opens JokeDetailsActivity with the JokeInfo in
	 * msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mActivity, "失败了!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mActivity, "顶成功了!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mActivity, "倒成功了!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(mActivity, "已经顶过了!", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(mActivity, "已经倒过了!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Intent intent = new Intent(mActivity, JokeDetailsActivity.class);
				intent.putExtra("jokeInfo", (JokeInfo) msg.obj);
				mActivity.startActivity(intent);
				break;
			}
		}
	};
	/**
	 * Last joke seen by getView. The FLAG_JOKE branch depends on it holding the current row's
	 * joke.
	 */
	JokeInfo joke;
}
