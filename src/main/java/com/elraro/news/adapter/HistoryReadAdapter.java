/*
 * Binds a list of HistoryRecord entries to list rows, picking one of seven row layouts per entry:
 * news with no, one, several or one large image, news video, and text or video jokes. getView gets
 * the type from getItemViewType and wraps each body in a container with a delete checkbox and an
 * author header. It then fills shared parts in addExternalHandle and commonPart, and type-specific
 * parts in helpers. Inline video is coordinated through currentPosition and the app-wide
 * NewsApplication.aliVideoPlayView. Votes, shares and preloads run network work off the main
 * thread and report back through AsyncTask callbacks or the handler.
 */
package com.elraro.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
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
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.JokeData;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.entity.Video;
import com.elraro.news.interfaces.OnDeleteSelectListener;
import com.elraro.news.ui.HeadLinesListActivity;
import com.elraro.news.ui.JokeDetailsActivity;
import com.elraro.news.ui.JokeListViewItem;
import com.elraro.news.ui.MyHistortyActivity;
import com.elraro.news.ui.NewsCommentsActivity;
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONObject;

public class HistoryReadAdapter extends BaseAdapter {
	/**
	 * Backing list read directly by getCount, getItem and getView. It is public, and resetData
	 * replaces it by reference, so callers must call notifyDataSetChanged for the list to redraw.
	 */
	public List<HistoryRecord> mNewsData;

	/**
	 * Set only around the programmatic setChecked in addExternalHandle. It stops a listener still
	 * attached to a recycled checkbox from writing the new row's state into the record that
	 * listener was bound to.
	 */
	private boolean ignoreChange;
	/**
	 * Delete checkboxes can appear only when this is true and MyHistortyActivity.isDeleteMode is
	 * on; otherwise the checkbox area is hidden.
	 */
	private boolean isFav;

	private LayoutInflater mInflater;

	private Activity activity;

	private int screenWidth;

	/**
	 * Size shared by single and multi-image thumbnails, computed once in the constructor.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * Row type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount()-1,
	 * that is 0 to 6, so ListView recycles views only into rows of the same layout.
	 */
	private static final int FLAG_NO_IMAGE = 0;
	private static final int FLAG_SINGLE_IMAGE = 1;
	private static final int FLAG_MULTI_IMAGE = 2;
	private static final int FLAG_VIDEO = 3;
	private static final int FLAG_JOKE = 4;
	private static final int FLAG_JOKE_VIDEO = 5;
	private static final int FLAG_NEWS_BIG = 6;
	private OnDeleteSelectListener deleteSelectListener;

	protected SharedPreferences mPreferences;
	/**
	 * Index of the row whose play button was last pressed, or -1 for none. comportData starts
	 * playback only on the row equal to it and then resets it to -1.
	 */
	private int currentPosition = -1;

	/**
	 * When true, loadPreData starts nothing and cancels a running preload.
	 */
	private boolean scrollState = false;
	private String currentFragmentName;

	/**
	 * Ids of news preloaded by loadPreData during this adapter's life, so each id is fetched at
	 * most once.
	 */
	private LinkedList<String> localNewsIdList = new LinkedList<String>();

	/**
	 * Text joke rows keyed by joke id. getView returns the same View for a given id every time
	 * instead of using convertView, and entries are never removed.
	 */
	private HashMap<String, View> conterViewObj = new HashMap<String, View>();

	public HistoryReadAdapter(Activity activity, boolean isFav,
			List<HistoryRecord> list) {
		this.activity = activity;
		this.mNewsData = list;

		mInflater = LayoutInflater.from(activity);

		// Three thumbnails share the width left after a 30dp offset, each at a 9:6 aspect.
		// Example: on a 1080 px screen where the offset comes to 90 px, width is (1080-90)/3 = 330
		// and height is 330*6/9 = 220.
		int offset = ScreenUtil.dip2px(activity, 30);

		screenWidth = ScreenUtil.getScreenWidth(activity);
		imageWidth = (screenWidth - offset) / 3;
		imageHeight = imageWidth * 6 / 9;

		mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

		this.isFav = isFav;
	}

	public void addOnDeleteSelectListener(OnDeleteSelectListener listener) {
		deleteSelectListener = listener;
	}

	/**
	 * Only swaps the list reference; no redraw is requested here.
	 */
	public void resetData(List<HistoryRecord> list) {
		this.mNewsData = list;
	}

	@Override
	public int getCount() {
		return mNewsData.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returned by areAllItemsEnabled; setEnable redraws so ListView queries it again.
	 */
	private boolean enable;

	public void setEnable(boolean enable) {
		this.enable = enable;
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return enable;
	}

	/**
	 * Joke records (resType 1) are split by whether the video URL is empty. Other records are
	 * treated as ListItemInfo and tested in order: video URL, then the "bigimage" type, then the
	 * image count. Example: three ids give FLAG_MULTI_IMAGE, one or two give FLAG_SINGLE_IMAGE,
	 * and an empty array or null gives FLAG_NO_IMAGE. "bigimage" wins whatever the count.
	 */
	@Override
	public int getItemViewType(int position) {
		int flag = FLAG_NO_IMAGE;
		HistoryRecord record = mNewsData.get(position);

		if (record.getResType() == 1) {
			JokeInfo jokeInfo = (JokeInfo) record.getObject();
			if (!TextUtils.isEmpty(jokeInfo.getVideourl())) {
				flag = FLAG_JOKE_VIDEO;
			} else {
				flag = FLAG_JOKE;
			}
		} else {
			ListItemInfo itemInfo = (ListItemInfo) record.getObject();

			if (!TextUtils.isEmpty(itemInfo.getVideoDecodUrl())) {
				flag = FLAG_VIDEO;
			} else {
				String[] imgSids;
				if ((imgSids = itemInfo.getImgSids()) != null) {

					String type = itemInfo.getImgType();
					if ("bigimage".equals(type)) {
						flag = FLAG_NEWS_BIG;
					} else {
						int len = imgSids.length;
						if (len < 1) {
							flag = FLAG_NO_IMAGE;
						} else if (len > 2) {
							flag = FLAG_MULTI_IMAGE;
						} else {
							flag = FLAG_SINGLE_IMAGE;
						}
					}
				} else {
					flag = FLAG_NO_IMAGE;
				}
			}
		}
		return flag;
	}

	@Override
	public int getViewTypeCount() {
		return 7; // 无图-0、一张图-1、多张图-2，视频-3、无图段子-4 有视频段子-5、大图-6
	}

	/**
	 * Puts a joke body into the delete container, laid out at full screen width. Unlike
	 * addExternalLayout it inflates no author header, so headLy and the sub* holder fields stay
	 * null for joke rows.
	 */
	private View addExternalLayoutJoke(LayoutInflater mInflater, ViewHolder vh,
			View cv) {
		ViewGroup rootView = (ViewGroup) mInflater.inflate(
				R.layout.item_delete_contaner, null);
		vh.container = (MyRelativeLayout) rootView
				.findViewById(R.id.item_container);
		vh.checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
		vh.checkBox.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

		vh.container.addView(cv, rl);

		ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
		layoutParams.width = screenWidth;

		return rootView;
	}

	/**
	 * Inflates the delete container and puts the author header inside it, then adds the
	 * type-specific body cv next to the header. The checkbox and header views are stored in the
	 * holder here, and the returned root is what callers search for body views.
	 */
	private View addExternalLayout(LayoutInflater mInflater, ViewHolder vh,
			View cv) {

		ViewGroup rootView = (ViewGroup) mInflater.inflate(
				R.layout.item_delete_contaner, null);
		vh.container = (MyRelativeLayout) rootView
				.findViewById(R.id.item_container);
		mInflater.inflate(R.layout.item_news_headline, vh.container, true);

		vh.checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
		vh.headLy = (LinearLayout) rootView.findViewById(R.id.headline_ly);
		vh.subImage = (CircleImageView) rootView
				.findViewById(R.id.item_recommend_sub_img);
		vh.subTitle = (TextView) rootView.findViewById(R.id.sub_tv_title);
		vh.subDes = (TextView) rootView.findViewById(R.id.sub_tv_des);
		vh.subBtn = (TextView) rootView.findViewById(R.id.sub_btn);

		// The body is added to the header's own parent, after the header in child order.
		ViewGroup parent = (ViewGroup) vh.headLy.getParent();
		parent.addView(cv);

		// Forces the container to full screen width whatever the inflated layout says.
		ViewGroup.LayoutParams layoutParams = vh.container.getLayoutParams();
		layoutParams.width = screenWidth;

		return rootView;
	}

	/**
	 * Runs on every bind, new or recycled, so delete-mode and header state always follow the
	 * current record.
	 */
	private void addExternalHandle(final HistoryRecord itemInfo,
			final ViewHolder vh) {
		if (vh.checkBox != null) {

			// Both isFav and the activity-wide delete flag must be on. Then the checkbox's parent
			// is shown and the container is told to intercept its children.
			if (isFav && MyHistortyActivity.isDeleteMode) {
				((View) vh.checkBox.getParent()).setVisibility(View.VISIBLE);
				vh.container.setInterceptChild(true);

				// setChecked runs before the new listener is attached, so any listener the
				// recycled checkbox still holds fires. ignoreChange makes it skip writing the
				// flag, though it still calls selectCount.
				ignoreChange = true;
				vh.checkBox.setChecked(itemInfo.isFavDelete());
				ignoreChange = false;

				vh.checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton compoundButton, boolean b) {
								if (!ignoreChange) {
									itemInfo.setFavDelete(b);
								}
								if (deleteSelectListener != null)
									deleteSelectListener.selectCount();
							}
						});
			} else {
				vh.container.setInterceptChild(false);
				((View) vh.checkBox.getParent()).setVisibility(View.GONE);
			}

			// Only resType 0 rows use the author header, which exists only in layouts built by
			// addExternalLayout; joke rows never enter here.
			if (itemInfo.getResType() == 0) {
				final ListItemInfo info = (ListItemInfo) itemInfo.getObject();
				if (!TextUtils.isEmpty(info.getWeMedia())) {
					vh.headLy.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(vh.subImage, info.headImg,
							R.drawable.nav_menu_comm);
					vh.subTitle.setText(info.getWeMedia());
					vh.subDes.setText(info.getWeMediaSummary());
					// Opens HeadLinesListActivity for this author's id with flag set to true.
					vh.subBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(activity,
									HeadLinesListActivity.class);
							intent.putExtra("id", info.getWeMediaId());
							intent.putExtra("flag", true);
							activity.startActivity(intent);

						}
					});
				} else {
					vh.headLy.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns null when the record's object is missing. Each case builds and tags a ViewHolder
	 * only when convertView is null, because ListView hands back only views of the same type as
	 * getItemViewType. On reuse the tag therefore holds a holder for that layout.
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		HistoryRecord record = mNewsData.get(index);
		JokeInfo jokeInfo = null;
		ListItemInfo listItem = null;

		ViewHolder vh;
		if (record.getResType() == 1) {
			jokeInfo = (JokeInfo) record.getObject();
			if (jokeInfo == null) {
				return null;
			}
		} else {
			listItem = (ListItemInfo) record.getObject();
			if (listItem == null) {
				return null;
			}
		}
		// Stays null for joke records; only the news cases dereference it.
		final ListItemInfo itemInfo = listItem;

		int viewType = getItemViewType(index);
		switch (viewType) {
		case FLAG_NO_IMAGE: // 0
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_news_one, null);
				convertView = addExternalLayout(mInflater, vh, convertView);
				initBottomView(convertView, vh);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			addExternalHandle(record, vh);
			commonPart(index, itemInfo, vh);

			break;

		case FLAG_SINGLE_IMAGE: // 1
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_news_two, null);
				convertView = addExternalLayout(mInflater, vh, convertView);

				// The single image gets the shared thumbnail size once, when the row is inflated.
				vh.singleImage = (ImageView) convertView
						.findViewById(R.id.xnews_image_single);
				ViewGroup.LayoutParams lp = vh.singleImage.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageHeight;

				initBottomView(convertView, vh);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			addExternalHandle(record, vh);
			commonPart(index, itemInfo, vh);

			String[] imgSids = itemInfo.getImgSids();

			// Ad items always show their image, ignoring the global image setting that
			// showOrHiddenImageView applies.
			if (isAd(itemInfo)) {
				((View) vh.singleImage.getParent()).setVisibility(View.VISIBLE);
				AsynImageLoader.showImageAsyn(vh.singleImage, imgSids[0],
						R.drawable.nopic);
			} else {
				showOrHiddenImageView(1, activity, imgSids[0], vh.singleImage);
			}

			break;

		case FLAG_MULTI_IMAGE: // 2
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_news_three, null);
				convertView = addExternalLayout(mInflater, vh, convertView);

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
			addExternalHandle(record, vh);
			commonPart(index, itemInfo, vh);

			imgSids = itemInfo.getImgSids();

			// Image groups show the total count, e.g. "5图" for five ids, even though only three
			// thumbnails are drawn.
			if (itemInfo.imgGroup) {
				vh.imageSizeTv.setText(imgSids.length + "图");
				vh.imageSizeTv.setVisibility(View.VISIBLE);
			} else {
				if (vh.imageSizeTv != null) {
					vh.imageSizeTv.setVisibility(View.GONE);
				}
			}

			// Only the first three ids are drawn. FLAG_MULTI_IMAGE is chosen only for more than
			// two ids, so indexes 0 to 2 exist.
			if (vh.multImage1 != null && vh.multImage1.getLayoutParams() != null) {
				vh.multImage1.getLayoutParams().height = imageHeight;
				vh.multImage1.getLayoutParams().width = imageWidth;
				showOrHiddenImageView(2, activity, imgSids[0], vh.multImage1);
			}
			if (vh.multImage2 != null && vh.multImage2.getLayoutParams() != null) {
				vh.multImage2.getLayoutParams().height = imageHeight;
				vh.multImage2.getLayoutParams().width = imageWidth;
				showOrHiddenImageView(2, activity, imgSids[1], vh.multImage2);
			}
			if (vh.multImage3 != null && vh.multImage3.getLayoutParams() != null) {
				vh.multImage3.getLayoutParams().height = imageHeight;
				vh.multImage3.getLayoutParams().width = imageWidth;
				showOrHiddenImageView(2, activity, imgSids[2], vh.multImage3);
			}

			break;

		case FLAG_VIDEO:
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_news_four, null);
				convertView = addExternalLayout(mInflater, vh, convertView);
				vh.playViewLy = (RelativeLayout) convertView
						.findViewById(R.id.xvideo_video_show_layout);
				vh.vBottomLy = convertView
						.findViewById(R.id.xvideo_video_bottom_layout);

				initBottomView(convertView, vh);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// setOnClick binds the tap first; comportData then stores the player in vBottomLy's
			// tag, where that listener reads it when tapped.
			addExternalHandle(record, vh);
			setOnClick(vh.vBottomLy, itemInfo);
			comportData(index, getNewsVideo(itemInfo), vh);

			commonPart(index, itemInfo, vh);

			break;

		case FLAG_JOKE: // 4

			// Text joke rows ignore convertView: a view is built once per joke id and reused from
			// the cache afterwards.
			if (!conterViewObj.containsKey(jokeInfo.getId())) {
				vh = new ViewHolder();
				JokeListViewItem jokeItemView = new JokeListViewItem(activity,
						jokeInfo, false, 0, false, false, true);
				convertView = addExternalLayoutJoke(mInflater, vh, jokeItemView);
				convertView.setTag(vh);
				conterViewObj.put(jokeInfo.getId(), convertView);
				addExternalHandle(record, vh);
			} else {
				convertView = conterViewObj.get(jokeInfo.getId());
				addExternalHandle(record, (ViewHolder) convertView.getTag());
			}
			break;

		case FLAG_JOKE_VIDEO:
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_joke_video, null);
				convertView = addExternalLayoutJoke(mInflater, vh, convertView);
				vh.playViewLy = (RelativeLayout) convertView
						.findViewById(R.id.xvideo_video_show_layout);
				vh.vBottomLy = convertView
						.findViewById(R.id.xvideo_video_bottom_layout);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			addExternalHandle(record, vh);
			initVideoBottomView(jokeInfo, convertView, vh);
			// setOnClick sends a jokeInfo extra when the wrapped item's object is a JokeInfo, and
			// a newsInfo extra otherwise.
			setOnClick(vh.vBottomLy, ListItemInfo.generate(jokeInfo));
			comportData(index, getJokeVideo(jokeInfo), vh);

			break;

		case FLAG_NEWS_BIG:
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_news_five_big,
						null);
				convertView = addExternalLayout(mInflater, vh, convertView);
				vh.titleTv = (TextView) convertView
						.findViewById(R.id.xnews_tv_title);
				vh.adImage = (ImageView) convertView
						.findViewById(R.id.xnews_image_ad);
				vh.upTv = (TextView) convertView.findViewById(R.id.agree);
				vh.downTv = (TextView) convertView.findViewById(R.id.disagree);
				vh.commentTv = (TextView) convertView
						.findViewById(R.id.comment_tv);
				vh.shareTv = convertView.findViewById(R.id.more_options);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			addExternalHandle(record, vh);
			// Big-image rows skip initBottomView and commonPart; their text, counts and image come
			// from initBigGirlPicView alone.
			initBigGirlPicView(vh, itemInfo);
			break;

		}

		return convertView;
	}

	/**
	 * A flag of FLAG_SINGLE_IMAGE toggles the image's parent, and any other value toggles the
	 * image itself. When NewsApplication.isShowNewsImg is false, no image load is started.
	 */
	public void showOrHiddenImageView(int flagSingleImage, Activity activity,
			String imgSid, ImageView imageView) {
		if (imageView != null) {
			if (NewsApplication.isShowNewsImg) {
				switch (flagSingleImage) {
				case FLAG_SINGLE_IMAGE:
					((View) imageView.getParent())
							.setVisibility(View.VISIBLE);
					break;
				default:
					imageView.setVisibility(View.VISIBLE);
					break;
				}
				AsynImageLoader.showImageAsyn(imageView, imgSid,
						R.drawable.nopic);

			} else {
				switch (flagSingleImage) {
				case FLAG_SINGLE_IMAGE:
					((View) imageView.getParent()).setVisibility(View.GONE);
					break;
				default:
					imageView.setVisibility(View.GONE);
					break;
				}
			}
		}

	}

	/**
	 * Zero counts show as empty text rather than "0". The image width is the screen width minus
	 * 22dp, and the height keeps the item's aspect; multiplying before dividing keeps precision.
	 * Example: a 1080 px screen, 66 px padding and an 800x600 item give width 1014 and height
	 * 1014*600/800 = 760.
	 */
	private void initBigGirlPicView(ViewHolder vh, final ListItemInfo itemInfo) {
		vh.upTv.setText("");
		if (itemInfo.getUp() != 0) {
			vh.upTv.setText(String.valueOf(itemInfo.getUp()));
		}
		vh.downTv.setText("");
		if (itemInfo.getDown() != 0) {
			vh.downTv.setText(String.valueOf(itemInfo.getDown()));
		}
		vh.commentTv.setText("");
		if (!TextUtils.isEmpty(itemInfo.getCmtNum())
				&& !itemInfo.getCmtNum().equals("0")) {
			String commentNum = itemInfo.getCmtNum();
			vh.commentTv.setText(commentNum);
		}
		int screenW = ScreenUtil.getScreenWidth(activity);
		int padding = ScreenUtil.dip2px(activity, 22);

		int height = itemInfo.getHeight();
		int width = itemInfo.getWidth();

		int imageH = ((screenW - padding) * height / width);

		ViewGroup.LayoutParams params = vh.adImage.getLayoutParams();
		params.width = screenW - padding;
		params.height = imageH;
		vh.adImage.setLayoutParams(params);

		String imgUrl = "";
		String[] imgSids = itemInfo.getImgSids();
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

		// The up and down taps both go through updateAgreeDyn, with direction 1 or -1.
		vh.upTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// The share image is the first image id, falling back to the second only when the
				// first is empty. When neither gives a value, no image URL is set.
				new ShareDialog(v.getContext(), true,
						new ShareDialog.OnShareListener() {
							@Override
							public ShareEntity share() {
								ShareEntity entity = new ShareEntity();

								entity.setShareTitle(itemInfo.getTitle());
								entity.setShareText("美女大图分享");
								// 详情访问路径
								entity.setShareUrl(itemInfo.getDetailPath());
								// 第一张pid
								String sharePidUrl = "";
								if (itemInfo.getImgSids() != null
										&& itemInfo.getImgSids().length > 0) {
									sharePidUrl = itemInfo.getImgSids()[0];
									if (TextUtils.isEmpty(sharePidUrl)
											&& itemInfo.getImgSids().length > 1) {
										sharePidUrl = itemInfo.getImgSids()[1];
									}
								}

								if (!TextUtils.isEmpty(sharePidUrl))
									entity.setShareImageUrl(sharePidUrl);

								entity.setFromType("from_news");

								return entity;
							}
						}, 1001).show();
			}
		});

	}

	/**
	 * Sends the vote off the main thread. Only on success does it update the count text for the
	 * voted direction (1 up, -1 down) and animate that text's parent LinearLayout; a failure shows
	 * nothing.
	 */
	private void updateAgreeDyn(final ListItemInfo listItemInfo,
			final ViewHolder vh, final int direction) {
		final Context context = vh.upTv.getContext();
		final TopDownOperate topDownOperate = TopDownOperate.getInstance();
		AsyncTask<String, Void, Boolean> agreeOrDiscern = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				return topDownOperate.newsAgreeOrDis(context,
						direction, listItemInfo, "thumbup");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					TopDownOperate topDownOperate = TopDownOperate
							.getInstance();
					// The praise count comes from the item's own object when it is set, otherwise
					// from its NewsInfo.
					NewsInfo newsInfo = (NewsInfo) listItemInfo.getObject();
					if (newsInfo == null) {
						newsInfo = listItemInfo.getNewsInfo();
					}
					if (direction == 1) {
						vh.upTv.setText(String.valueOf(topDownOperate
								.getPraiseStr(newsInfo, true)));
						TopDownOperate.getInstance().animationPlus(
								context,
								(LinearLayout) (vh.upTv
										.getParent()));
					} else {
						vh.downTv.setText(String.valueOf(topDownOperate
								.getPraiseStr(newsInfo, false)));
						TopDownOperate.getInstance().animationPlus(
								context,
								(LinearLayout) (vh.downTv
										.getParent()));
					}
				}
			}
		};
		agreeOrDiscern.execute();
	}

	/**
	 * A tap on the bottom area makes the player stored in its tag the one app-wide player,
	 * stopping any other. The player is then detached from its cell and currentPosition cleared,
	 * so the redraw leaves every row stopped and comportData builds a fresh player for this cell.
	 * Finally the detail screen opens.
	 */
	private void setOnClick(View vBottomLy, final ListItemInfo itemInfo) {

		vBottomLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AliVideoPlayView videoView = (AliVideoPlayView) v
						.getTag();
				// Only a different player is stopped; tapping the one already held keeps it as the
				// global player.
				if (NewsApplication.aliVideoPlayView != null) {
					if (!(NewsApplication.aliVideoPlayView == videoView)) {// 判断视频不同
						NewsApplication.aliVideoPlayView.stop();
						NewsApplication.aliVideoPlayView = null;
						NewsApplication.aliVideoPlayView = videoView;
					}
				} else {// 当前为null
					NewsApplication.aliVideoPlayView = videoView;
				}
				NewsApplication.aliVideoPlayView.setVideoDetailFlag(true);
				// 点击布局，把video播放视图从Cell移除
				RelativeLayout videoContainer = (RelativeLayout) videoView
						.getParent();

				// Emptying the cell means the next comportData finds no player at child 0 and
				// creates a new one.
				videoContainer.removeAllViews();
				// 把position置为-1，不再播放视频
				currentPosition = -1;
				HistoryReadAdapter.this.notifyDataSetChanged();
				Intent intent = new Intent(activity, NewsDetailActivity.class);
				if (itemInfo.getObject() instanceof JokeInfo) {
					intent.putExtra("jokeInfo", (JokeInfo) itemInfo.getObject());
				} else {
					intent.putExtra("newsInfo", itemInfo);
				}
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Reuses the AliVideoPlayView at child 0 of the cell after stopping and clearing it, or builds
	 * a new one. Either way the player gets the new video and is stored as vBottomLy's tag for
	 * setOnClick. Any exception is printed, and the row keeps whatever was set before it.
	 */
	private void comportData(final int position, Video video,
			final ViewHolder vh) {
		try {

			AliVideoPlayView videoView = null;
			View viewChild = vh.playViewLy.getChildAt(0);
			if (viewChild != null && viewChild instanceof AliVideoPlayView) {
				videoView = (AliVideoPlayView) viewChild;

				videoView.stop();
				videoView.setVideo(null);
			} else {

				videoView = new AliVideoPlayView(activity);

				vh.playViewLy.removeAllViews();
				vh.playViewLy.addView(videoView);
			}

			videoView.setVideo(video);
			vh.vBottomLy.setTag(videoView);

			// Pressing play records this row and redraws. On the rebind this row matches
			// currentPosition and calls initSurface, while every other row stops, so at most one
			// row plays.
			videoView
					.setOnPlayActionListener(new AliVideoPlayView.OnPalyActionListener() {
						@Override
						public void callBack() {
							currentPosition = position;
							// 点击播放按钮后在更新position
							HistoryReadAdapter.this.notifyDataSetChanged();
						}
					});
			final AliVideoPlayView videoViewCopy = videoView;
			// A tap on the title or cover acts like a tap on the bottom area, unless the player
			// was created with a NewsDetailActivity context.
			videoViewCopy.videoTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(videoViewCopy.context instanceof NewsDetailActivity)) {
						vh.vBottomLy.performClick();
					}
				}
			});
			videoViewCopy.videoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!(videoViewCopy.context instanceof NewsDetailActivity)) {
						vh.vBottomLy.performClick();
					}
				}
			});
			// Resetting to -1 after starting keeps later redraws from starting it again.
			if (currentPosition != position) {// 若当前位置与视频位置不同，则暂停播放
				videoView.stop();
			} else {
				// 若点击播放按钮则开始播放
				videoView.initSurface();
				currentPosition = -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joke videos get an empty detail path and a total time of 0.
	 */
	@NonNull
	private Video getJokeVideo(JokeInfo jokeInfo) {
		String imgUrl = jokeInfo.getPic();
		final Video mVideo = new Video();
		mVideo.setId(jokeInfo.getId());
		mVideo.setTitle(jokeInfo.getTitle());
		mVideo.setImagePath(imgUrl);
		mVideo.setVideoPath(jokeInfo.getVideourl());
		mVideo.setDetailPath("");
		mVideo.setTotalTime(0);
		return mVideo;
	}

	/**
	 * Uses the first non-empty image id as the cover. Example: {"", "b.jpg", "c.jpg"} gives
	 * "b.jpg", and null or no ids give "".
	 */
	@NonNull
	private Video getNewsVideo(ListItemInfo itemInfo) {
		String imgUrl = "";
		if (itemInfo.getImgSids() != null && itemInfo.getImgSids().length > 0) {
			for (String img : itemInfo.getImgSids()) {
				if (!TextUtils.isEmpty(img)) {
					imgUrl = img;
					break;
				}
			}
		}
		final Video mVideo = new Video();
		mVideo.setId(itemInfo.getId());
		mVideo.setId(itemInfo.getId());
		mVideo.setTitle(itemInfo.getTitle());
		mVideo.setImagePath(imgUrl);
		mVideo.setVideoPath(itemInfo.getVideoDecodUrl());
		mVideo.setDetailPath(itemInfo.getDetailPath());
		mVideo.setVideoAD(itemInfo.getVideoAD());
		mVideo.setTotalTime(itemInfo.getTotalTime());
		return mVideo;

	}

	/**
	 * Returns the screen width and a height that keeps the item's width/height ratio. Example: a
	 * 1080 px screen and a 400x300 item give a ratio of 1.333 and a height of 810. Only
	 * NumberFormatException is caught, and in that case null is returned.
	 */
	private int[] resetWidthHeight(ListItemInfo itemInfo) {
		try {
			int imgWidthPx = ScreenUtil.getScreenWidth(activity);
			double h_w = ((double) itemInfo.getWidth()) / itemInfo.getHeight();

			int imgHightPx = new Double(imgWidthPx / h_w).intValue();

			return new int[] { imgWidthPx, imgHightPx };
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * States 0 and 4, and any ad item, hide the badge; other states go to showStateImage.
	 */
	private void doShowStateImage(ListItemInfo itemInfo, ViewHolder vh) {

		int state = itemInfo.getState();

		if (state != 0 && state != 4) {
			if (!isAd(itemInfo)) {
				vh.stateImage.setVisibility(View.VISIBLE);
				showStateImage(vh, state, false);
			} else {
				vh.stateImage.setVisibility(View.GONE);
			}
		} else {
			vh.stateImage.setVisibility(View.GONE);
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
	 * Picks a label by position: rows 0–4 get "刚刚", 5–9 "2分钟前", 10–14 "5分钟前", and later rows an
	 * empty label. The literal "test" is non-empty, so these position branches are the ones taken.
	 * refreshNewsTime then chooses between the label and the item's own time.
	 */
	private void doShowData(int postion, ListItemInfo itemInfo, ViewHolder vh) {
		if (!TextUtils.isEmpty("test")) {
			if (postion < 5) {
				vh.timeTv.setText(refreshNewsTime(itemInfo, "刚刚"));
			} else if (5 <= postion && postion < 10) {
				vh.timeTv.setText(refreshNewsTime(itemInfo, "2分钟前"));
			} else if (10 <= postion && postion < 15) {
				vh.timeTv.setText(refreshNewsTime(itemInfo, "5分钟前"));
			} else {
				vh.timeTv.setText(refreshNewsTime(itemInfo, ""));
			}
		} else {
			vh.timeTv.setText(refreshNewsTime(itemInfo, ""));
		}
	}

	/**
	 * Keeps the label only when it is non-empty and the item index is simage, nnews, nnews-city,
	 * wemedia or zhuanti, in any case. Otherwise it returns the item's time, or "". Example: row 3
	 * with index "NNEWS" shows "刚刚", while row 3 with index "video" shows its time.
	 */
	private String refreshNewsTime(ListItemInfo itemInfo, String temp) {

		if (itemInfo.getIndex() == null
				|| TextUtils.isEmpty(temp)
				|| !(itemInfo.getIndex().equalsIgnoreCase("simage")
						|| itemInfo.getIndex().equalsIgnoreCase("nnews")
						|| itemInfo.getIndex().equalsIgnoreCase("nnews-city")
						|| itemInfo.getIndex().equalsIgnoreCase("wemedia")
						|| itemInfo.getIndex().equalsIgnoreCase("zhuanti"))) {
			if (TextUtils.isEmpty(itemInfo.getTime())) {
				temp = "";
			} else {
				temp = itemInfo.getTime().toString();
			}
		}
		return temp;
	}

	/**
	 * Fills views found by initBottomView, so it is called only for rows that ran it. Read items
	 * get the grey title colour, and the read count, ad flag and delete button are always hidden.
	 */
	private void commonPart(int postion, ListItemInfo itemInfo, ViewHolder vh) {
		if (vh.titleTv != null) {
			vh.titleTv.setText(itemInfo.getTitle());
			if (itemInfo.isRead()) {
				vh.titleTv.setTextColor(activity.getResources().getColor(
						R.color.newsite_gary));
			} else {
				vh.titleTv.setTextColor(activity.getResources().getColor(
						R.color.news_color));
			}
		}
		// Called on every bind, so these views never show for these layouts.
		vh.readCountTv.setVisibility(View.GONE);
		// 状态显示
		doShowStateImage(itemInfo, vh);

		doShowSiteSource(itemInfo, vh);
		// 新闻刷新
		doShowData(postion, itemInfo, vh);

		vh.adFlagTv.setVisibility(View.GONE);
		if (vh.deleteBtn != null) {
			vh.deleteBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Finds the shared bottom bar views. No-image, single, multi and video rows call this; joke
	 * and big-image rows do not.
	 */
	private void initBottomView(View cv, ViewHolder vh) {
		vh.titleTv = (TextView) cv.findViewById(R.id.xnews_tv_title);
		vh.stateImage = (ImageView) cv.findViewById(R.id.xnews_b_image_state);
		vh.siteSouceeTv = (TextView) cv
				.findViewById(R.id.xnews_b_tv_site_soucee);
		vh.readCountTv = (TextView) cv.findViewById(R.id.xnews_b_tv_read_count);
		vh.timeTv = (TextView) cv.findViewById(R.id.xnews_b_tv_news_time);
		vh.adFlagTv = (TextView) cv.findViewById(R.id.xnews_b_tv_ad_flag);
		vh.deleteBtn = (ImageView) cv.findViewById(R.id.xnews_b_image_news_delete);
	}

	/**
	 * Returns true for ELRARO resource types (case-insensitive), false when newsType is null, and
	 * true only for BAIDU, ELRARO or NetEase otherwise.
	 */
	public boolean isAd(ListItemInfo itemInfo) {
		boolean result = true;

		String resourceType = AdvertUnion.getInstance().getResourceType(
				itemInfo);
		if (resourceType.equalsIgnoreCase(ListItemInfo.NewsType.ELRARO.toString())) {
			result = true;
		} else {
			if (itemInfo.getNewsType() == null) {
				return false;
			} else {
				String newType = itemInfo.getNewsType().toString();
				if (ListItemInfo.NewsType.BAIDU.toString().equals(newType)
						|| ListItemInfo.NewsType.ELRARO.toString().equals(newType)
						|| ListItemInfo.NewsType.NetEase.toString().equals(newType)) {
					result = true;
				} else {
					result = false;
				}
			}

		}

		return result;
	}

	/**
	 * One holder class serves all seven layouts. Fields a layout lacks stay null, which is why
	 * some binds check for null before use.
	 */
	private final class ViewHolder {
		// 三种上重叠
		TextView titleTv;
		// 二种上重叠
		TextView upTv;
		TextView commentText;
		TextView commentTv;
		TextView disagreeText;
		TextView downTv;
		TextView agreeText;
		ImageView adImage;
		// 二种下重叠
		TextView siteSouceeTv;
		TextView timeTv;
		TextView readCountTv;

		TextView adFlagTv;
		ImageView stateImage;
		// one - four
		TextView imageSizeTv;
		// two
		ImageView singleImage;
		// three
		ImageView multImage1;
		ImageView multImage2;
		ImageView multImage3;
		// Four
		RelativeLayout playViewLy;
		View vBottomLy;

		View shareTv;

		ImageView deleteBtn;

		MyRelativeLayout container;

		CheckBox checkBox;

		LinearLayout headLy;
		CircleImageView subImage;
		TextView subTitle;
		TextView subDes;
		TextView subBtn;

	}

	/**
	 * State codes 10, 3, 1 and 2 pick a badge drawable; any other code hides the badge.
	 */
	private void showStateImage(ViewHolder holder, int flag, boolean isVideo) {
		switch (flag) {
		case 10:
			holder.stateImage.setImageResource(R.drawable.list_zti);
			break;
		case 3:
			holder.stateImage.setImageResource(R.drawable.list_re);
			break;
		case 1:
			holder.stateImage.setImageResource(R.drawable.list_ding);
			break;
		case 2:
			holder.stateImage.setImageResource(R.drawable.list_jian);
			break;
		default:
			holder.stateImage.setVisibility(View.GONE);
			break;

		}
	}

	/**
	 * Reports a dislike for the id with the device id and flag off the main thread, then reads the
	 * "result" field of the JSON reply. Any exception while parsing is caught and printed.
	 */
	private void execNoLikeAsyn(final String id, final String flag) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				return TopNewsProcess.noLike(id,
						NewsApplication.deviceId, flag);
			}

			@Override
			protected void onPostExecute(String result) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("result");

					if ("1".equals(code)) {
						// 代表成功
					} else {
						// 失败
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	/**
	 * Redraws every row so title colours follow the current read flags.
	 */
	public void refreshColor() {
		notifyDataSetChanged();
	}

	private AsyncTask<String, Void, NewsInfo> mGetPreDataTask;

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	public void setCurrentFragment(String currentFragmentName) {
		this.currentFragmentName = currentFragmentName;
	}

	/**
	 * Preloads a news detail into the cache while the list is not scrolling. Every test must pass:
	 * fragment name null or "NewsFragment", state not -1, not an ad, network type "wifi" or "4G",
	 * id not already preloaded, NewsDiscern allows it, no cache entry yet, and network enabled.
	 * When scrolling or given null, a running preload is cancelled instead.
	 */
	public void loadPreData(final ListItemInfo listItemInfo) {
		if (!scrollState && listItemInfo != null) {
			if ((currentFragmentName == null || currentFragmentName
					.equals("NewsFragment"))
					&& (Integer.valueOf(listItemInfo.getState()) == null || listItemInfo
							.getState() != -1)
					&& !isAd(listItemInfo)
					&& (NetworkUtil.getNetType(activity).equals("wifi") || NetworkUtil
							.getNetType(activity).equals("4G"))
					&& (localNewsIdList == null || localNewsIdList.size() <= 0 || !localNewsIdList
							.contains(listItemInfo.getId()))
					&& NewsDiscern.isCouldPreNews(listItemInfo)
					&& !NewsCacheUtils.checkNewsExists(activity,
							listItemInfo.getId())
					&& NetworkUtil.isNetworkEnable(activity)) {
				mGetPreDataTask = new AsyncTask<String, Void, NewsInfo>() {

					@Override
					protected NewsInfo doInBackground(String... params) {
						// The user id is encrypted with RSAUtils before the request.
						String userId = RSAUtils.encrypt(UserUtils
								.getUserId(activity));
						return TopNewsProcess.newsPreDetail(
								listItemInfo.getId(), userId, activity, true);
					}

					@Override
					protected void onPostExecute(NewsInfo newsInfo) {
						super.onPostExecute(newsInfo);
						// On success the result is tagged as a preload, written to the cache, its
						// id remembered so it is not fetched again, and a show event logged under
						// the "推荐" category.
						if (newsInfo != null) {
							newsInfo.setLoadType(AppConfig.PRE_LOAD_TYPE);
							NewsCacheUtils.writeCacheFile(activity, newsInfo,
									false);
							localNewsIdList.add(newsInfo.getId());
							makeShowLog("推荐", newsInfo);
						}
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
					}
				}.execute();
			}
		} else {
			if (mGetPreDataTask != null
					&& mGetPreDataTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetPreDataTask.cancel(true);
			}
		}
	}

	/**
	 * 记录PV推荐信息
	 * 
	 * @param mCategory
	 *            频道
	 * @param newsInfo
	 *            新闻
	 */
	private void makeShowLog(String mCategory, NewsInfo newsInfo) {
		// The id and index are appended to the query string as they are, without encoding.
		String url = "https://newsapi.newsportal.example/news/detailShowJson.htm?id="
				+ newsInfo.getId() + "&index=" + newsInfo.getIndex()
				+ "&behavior=show";
		TopNewsProcess.recordPVData(activity, mCategory, url, true, true);
	}

	/**
	 * Missing or "0" counts hide their text. Down counts show as negative, so "5" and "-5" both
	 * display "-5".
	 */
	private void initVideoBottomView(final JokeInfo joke, View cv,
			final ViewHolder vh) {
		View agreeLayout = cv.findViewById(R.id.agree_layout);
		View disagreeLayout = cv.findViewById(R.id.disagree_layout);
		View commentLayout = cv.findViewById(R.id.comment_layout);
		View shareLayout = cv.findViewById(R.id.more_options_layout);

		vh.commentText = (TextView) cv.findViewById(R.id.comment_tv);
		vh.agreeText = (TextView) cv.findViewById(R.id.agree);
		vh.disagreeText = (TextView) cv.findViewById(R.id.disagree);

		if (null != joke.getUp() && !joke.getUp().equalsIgnoreCase("0")) {
			vh.agreeText.setText(joke.getUp());
		} else {
			vh.agreeText.setVisibility(View.GONE);
		}
		if (null != joke.getDown() && !joke.getDown().equalsIgnoreCase("0")) {
			vh.disagreeText.setText(0 - Math.abs(Integer.parseInt(joke
					.getDown())) + "");
		} else {
			vh.disagreeText.setVisibility(View.GONE);
		}

		agreeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap runs on a new thread. A joke already in JokeData's up or down map
				// counts as voted (message 4 or 6), and no request is made. Otherwise success
				// raises the up count by one, updates the text through handler.post and records
				// the id as voted up.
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
										.getAccount(activity);
								ValueResult valueResult = TopNewsProcess
										.upDownJoke(activity, joke.getId(),
												joke.getUserId(), 1, userName,
												joke, "thumbup");

								if (null == valueResult
										|| valueResult.getResult().equals("0")) {
									msg.what = 0;
								} else {
									joke.setUp(String.valueOf(Integer
											.parseInt(joke.getUp()) + 1));
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (Integer.valueOf(joke.getUp()) > 0) {
												vh.agreeText.setText(joke.getUp());
											}
										}
									});
									msg.what = 1;
									JokeData.getInstance().getIsUp()
											.put(joke.getId(), true);
								}
							}
							// Sent inside the try, so after an exception no message is sent and no
							// toast appears.
							handler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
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
						// A new Message has what 0 and is sent after the catch, so an exception
						// here still shows the failure toast.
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
										.getAccount(activity);
								ValueResult valueResult = TopNewsProcess
										.upDownJoke(activity, joke.getId(),
												joke.getUserId(), -1, userName,
												joke, "thumbdown");

								if (null == valueResult
										|| valueResult.getResult().equals("0")) {
									msg.what = 0;
								} else {
									// Down is lowered by one, e.g. "0" becomes "-1", which is
									// non-zero and so is written to the text.
									joke.setDown(String.valueOf(Integer
											.parseInt(joke.getDown()) - 1));
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (Integer.valueOf(joke.getDown()) != 0) {
												vh.disagreeText.setText(joke
														.getDown());
											}
										}
									});
									msg.what = 2;
									JokeData.getInstance().getIsDown()
											.put(joke.getId(), true);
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
				Intent intent = new Intent(activity,
						NewsCommentsActivity.class);
				// The comments screen gets the joke id as rid, with index "nnews".
				intent.putExtra("rid", joke.getId());
				intent.putExtra("index", "nnews");
				activity.startActivity(intent);
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new ShareDialog(activity, true,
						new ShareDialog.OnShareListener() {
							/** 分享 */
							@Override
							public ShareEntity share() {
								String url = "http://n.newsportal.example/news/detailJoke.htm?id="
										+ joke.getId() + "&app=y";
								// The title prefers the joke title, with the unescaped HTML
								// content as the text; next comes the unescaped content as the
								// title, and last a fixed default.
								ShareEntity entity = new ShareEntity();
								// 分享标题
								if (!TextUtils.isEmpty(joke.getTitle())) {

									entity.setShareTitle(joke.getTitle());

									if (!TextUtils.isEmpty(joke.getContent())) {
										entity.setShareText(StringEscapeUtils
												.unescapeHtml4(joke
														.getContent()));
									}

								} else if (!TextUtils.isEmpty(joke.getContent())) {
									entity.setShareTitle(StringEscapeUtils
											.unescapeHtml4(joke.getContent()));
								} else {
									entity.setShareTitle("段子分享");
								}

								// GIF pictures, marked by a "#gif" suffix, are shared by passing
								// the row view itself rather than an image URL.
								if (joke.getPic() != null && joke.getPic().endsWith("#gif")) {
									entity.setPicView(cv);
								} else {
									entity.setShareImageUrl(joke.getPic());
								}
								entity.setShareUrl(url);
								entity.setFromType("from_joke");
								return entity;
							}
						}, 1001).show();

			}
		});
	}

	/**
	 * Runs on the looper of the thread that created the adapter and turns vote codes into toasts:
	 * 0 failure, 1 up done, 2 down done, 4 already up, 6 already down. Code 5 opens the joke
	 * detail, with msg.obj as the JokeInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(activity, "失败了!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(activity, "顶成功了!", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity, "倒成功了!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(activity, "已经顶过了!", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// 直接转向
				Intent intent = new Intent(activity, JokeDetailsActivity.class);
				intent.putExtra("jokeInfo", (JokeInfo) msg.obj);
				activity.startActivity(intent);
				break;
			case 6:
				Toast.makeText(activity, "已经倒过了!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
