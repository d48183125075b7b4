/*
 * Shows one joke's detail: the id from the fragment arguments is read in onAttach, onCreateView
 * builds a list with a header and a bottom bar, and an AsyncTask fetches the joke and saves read
 * history off the UI thread. On success refreshView chooses the video or picture layout, and
 * initViewData fills the header, attaches the comment list, registers a font-size receiver, adds
 * an ad and starts a read-time log repeating every 3 seconds. The loaded jokeInfo is shared by the
 * like, share and comment actions, which all go through onClick. The video player lives in the
 * static NewsApplication.aliVideoPlayView and is released in onDestroy.
 */
package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elraro.news.R;
import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.JokeData;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.entity.Video;
import com.elraro.news.util.AppConnUrl;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CircleImageView;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.util.share.ShareUtils;
import com.elraro.news.view.AliVideoPlayView;
import com.elraro.news.view.NewsShortCommentsView;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because handler, refreshCommends and logHandler are anonymous Handler
 * subclasses that keep a reference to this fragment.
 */
@SuppressLint({ "HandlerLeak" })
@SuppressWarnings("deprecation")
public class NewsJokeFagment extends BaseDetailFragment implements OnClickListener {
	public static final String TAG = "NewsApp";

	public SharedPreferences mPreferences;
	public TextView title;
	TextView displayDateTime;
	Button user_level;
	TextView user_title;
	TextView user_score;
	TextView user_comeToMoney;
	ImageView jokeImg;
	// Stays null until a detail load succeeds; isEmpty, share, onClick and startCommentActivity
	// all test it before use.
	public JokeInfo jokeInfo;
	private TextView titleView;
	/*
	 * 底部评论布局
	 */
	private RelativeLayout comment_Layout;
	private RelativeLayout share_Layout;
	private RelativeLayout collect_Layout;
	/*
	 * 顶部点赞、评论数、赞同、不赞同布局
	 */
	private TextView userName;
	private TextView jokecontent;
	private RelativeLayout head_RelativeLayout;

	/** 点赞数 */
	public TextView agree_num;

	/** 点赞部分控件 */
	private LinearLayout agree_Layout;

	/** 评论部分控件 */
	private LinearLayout totalComment_Layout;
	// Written by refreshCommends when the comment count arrives, so it must be bound in
	// initViewData before that message is handled.
	public TextView totalcomment_num;

	private NewsShortCommentsView newsShortCommentsView;
	// Read from the arguments in onAttach and passed to the background detail request; stays null
	// if no arguments were set.
	private String id;

	private MixDetailAdapter mixDetailAdapter;

	private TextView comment_number;

	private TextView publish_comments;

	private Context mContext;

	View headerView;

	private View rootView;

	PullToRefreshListView ptr_listView;

	private LinearLayout AD_Container;
	// Kept so onDestroy can cancel a load that is still running.
	private AsyncTask<String, Integer, JokeInfo> detailTask;

	// Set when initViewData starts filling the header; logHandler reports it together with the
	// current time on every tick.
	private long stattReadTime;

	private LinearLayout videoContainer;

	public HashMap<String, String> imgHerfMap = new HashMap<String, String>();
	
	private Boolean hasInitData = false;

	// Packs the id and arguType into the arguments bundle so they survive re-creation; onAttach
	// reads the id back.
	public static NewsJokeFagment newInstance(String id, int arguType) {
		NewsJokeFagment njf = new NewsJokeFagment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("id", id);
		bundle.putInt("arguType", arguType);
		njf.setArguments(bundle);
		return njf;
	}

	// Runs before onCreateView, so mContext and id are ready when loadJokeDetail starts.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.id = bundle.getString("id");
		}
	}

	// headerView and rootView are kept as fields because refreshView and initViewData look views
	// up in them later; the header is added here, before initViewData sets the adapter, and
	// pull-to-refresh is turned off.
	private View initView() {
		headerView = LayoutInflater.from(mContext).inflate(R.layout.details_item, null);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.ptrlist_layout, null);
		ptr_listView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
		ptr_listView.requestDisallowInterceptTouchEvent(false);
		ptr_listView.setPullRefreshEnabled(false);
		ptr_listView.getRefreshableView().addHeaderView(headerView);
		ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
		ptr_listView.getRefreshableView().setDividerHeight(1);
		initBottomView(rootView);
		return rootView;
	}

	// A non-empty video URL shows the video area and hides the picture block; any other value does
	// the reverse. Errors while attaching the player are only logged, and the title view is still
	// added.
	private void refreshView(JokeInfo jokeInfo) {
		View videoLy = rootView.findViewById(R.id.video_ly);
		View picView = headerView.findViewById(R.id.fun_pic_content);
		if (!TextUtils.isEmpty(jokeInfo.getVideourl())) {
			videoLy.setVisibility(View.VISIBLE);
			picView.setVisibility(View.GONE);
			try {
				videoContainer = (LinearLayout) rootView.findViewById(R.id.videoContainer);

				rootView.findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						((NewsDetailActivity) getActivity()).back();
					}
				});

				// An existing shared player is rebound to this fragment's context and resumed in
				// the detail view instead of creating a new one.
				if (NewsApplication.aliVideoPlayView != null) {
					NewsApplication.aliVideoPlayView.resetContext(mContext);
					videoContainer.addView(NewsApplication.aliVideoPlayView);
					videoContainer.setOrientation(LinearLayout.VERTICAL);
					NewsApplication.aliVideoPlayView.startFromDetail();
				} else {
					// A new player gets a Video built from the joke with an empty detail path and
					// total time 0; it is stored in the static field so onResume, onPause and
					// onDestroy can reach it.
					AliVideoPlayView videoView = new AliVideoPlayView(mContext);
					String imgUrl = jokeInfo.getPic();
					Video mVideo = new Video();
					mVideo.setId(jokeInfo.getId());
					mVideo.setTitle(jokeInfo.getTitle());
					mVideo.setImagePath(imgUrl);
					mVideo.setVideoPath(jokeInfo.getVideourl());
					mVideo.setDetailPath("");
					mVideo.setTotalTime(0);
					videoView.setVideo(mVideo);
					NewsApplication.aliVideoPlayView = videoView;
					videoContainer.addView(NewsApplication.aliVideoPlayView);
					videoContainer.setOrientation(LinearLayout.VERTICAL);
					NewsApplication.aliVideoPlayView.startFromDetail();
				}
			} catch (final Exception e) {
				Log.e(TAG, e.toString());
			}

			// In video mode a bold title is inserted at index 0 of the picture block's parent so
			// it sits above it; the field lets refresh change its text later.
			titleView = new TextView(mContext);
			titleView.setTextSize(20);
			titleView.setTextColor(getResources().getColor(R.color.color5));
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			titleView.setText(jokeInfo.getTitle());
			int px = ScreenUtil.dip2px(mContext, 10);
			titleView.setPadding(px, px, px, 0);
			titleView.setLineSpacing(0, 1.2f);
			((ViewGroup) picView.getParent()).addView(titleView, 0);
		} else {
			picView.setVisibility(View.VISIBLE);
			videoLy.setVisibility(View.GONE);
		}
	}

	// Binds the bottom bar, hides the collect button, and sends publish, comment and share clicks
	// to onClick.
	private void initBottomView(View view) {

		comment_number = (TextView) view.findViewById(R.id.comment_number);

		publish_comments = (TextView) view.findViewById(R.id.publish_comments);

		comment_Layout = (RelativeLayout) view.findViewById(R.id.comment_Layout);

		share_Layout = (RelativeLayout) view.findViewById(R.id.share_Layout);

		collect_Layout = (RelativeLayout) view.findViewById(R.id.collect_Layout);

		collect_Layout.setVisibility(View.GONE);

		// 评论——发表评论

		publish_comments.setOnClickListener(this);

		// 评论
		comment_Layout.setOnClickListener(this);

		// 分享
		share_Layout.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = initView();
		// The load starts right after inflation so every view that onPostExecute touches already
		// exists.
		loadJokeDetail();
		return rootView;
	}

	// Without a network a message is shown for 3000 ms and nothing loads, so jokeInfo stays null.
	// History is saved with type 1 on the background thread, and only for a non-null result.
	private void loadJokeDetail() {
		if (NetworkUtil.isNetworkEnable(mContext)) {
			detailTask = new AsyncTask<String, Integer, JokeInfo>() {

				@Override
				protected JokeInfo doInBackground(String... arg0) {
					JokeInfo jokeInfo = TopNewsProcess.getJokeDetail(id);
					if (jokeInfo != null) {
						HistoryRecord bean = new HistoryRecord(jokeInfo.getId(), 1, jokeInfo);
						saveReadHistoy(bean);
					}
					return jokeInfo;
				}

				// Runs on the UI thread; jokeInfo is set before refreshView and initViewData so
				// the click handlers they enable can use it. A null result leaves the screen
				// unchanged.
				protected void onPostExecute(JokeInfo itemInfo) {
					if (itemInfo != null) {
						jokeInfo = itemInfo;
						refreshView(itemInfo);
						initViewData(itemInfo);
					}
				}
			}.execute();
		} else {
			new MyDialog(mContext, getString(R.string.hint_network_connect_failure)).showDialgBySetTime(3000);
		}
	}

	// Shows a count badge only for positive values, for example 5 gives "5"; 0 or less hides it.
	private void setCommentNumber(int i) {
		if (i > 0) {
			comment_number.setText("" + i);
			comment_number.setVisibility(View.VISIBLE);
		} else {
			comment_number.setVisibility(View.GONE);
		}
	}

	// Does nothing unless the joke has a non-empty id. All of the work is inside one try, so an
	// exception part way through skips every later step and is only printed. refresh calls this
	// again with new data.
	public void initViewData(JokeInfo jokeInfo) {
		try {
			if (jokeInfo != null && jokeInfo.getId() != null && !jokeInfo.getId().isEmpty()) {
				stattReadTime = System.currentTimeMillis();
				final int frontSize = FrontUtil.getFrontSize(mContext);// 获取字体大小

				CircleImageView headSculpture = (CircleImageView) headerView.findViewById(R.id.head_sculpture);
				TextView userNameText = (TextView) headerView.findViewById(R.id.user_name);
				TextView title = (TextView) headerView.findViewById(R.id.joke_title);
				jokecontent = (TextView) headerView.findViewById(R.id.joke_content);
				head_RelativeLayout = (RelativeLayout) headerView.findViewById(R.id.head);
				user_score = (TextView) headerView.findViewById(R.id.user_score);
				user_comeToMoney = (TextView) headerView.findViewById(R.id.user_comeToMoney);

				user_level = (Button) headerView.findViewById(R.id.user_level);
				user_title = (TextView) headerView.findViewById(R.id.user_title);

				displayDateTime = (TextView) headerView.findViewById(R.id.deliver_datatime);
				userName = (TextView) headerView.findViewById(R.id.user_name);
				totalcomment_num = (TextView) headerView.findViewById(R.id.totalcomment_num);

				// 分享
				RelativeLayout tv_pengyouquan = (RelativeLayout) headerView.findViewById(R.id.tv_pengyouquan);
				RelativeLayout tv_wechat = (RelativeLayout) headerView.findViewById(R.id.tv_wechat);
				RelativeLayout tv_sinaweibo = (RelativeLayout) headerView.findViewById(R.id.tv_sinaweibo);

				// 赞同
				agree_Layout = (LinearLayout) headerView.findViewById(R.id.agree_Layout);
				// 评论
				totalComment_Layout = (LinearLayout) headerView.findViewById(R.id.disagree_Layout);
				agree_num = (TextView) headerView.findViewById(R.id.agree_num);

				// 广告
				AD_Container = (LinearLayout) headerView.findViewById(R.id.AD_Container);
				// 分享
				tv_pengyouquan.setOnClickListener(this);
				tv_wechat.setOnClickListener(this);
				tv_sinaweibo.setOnClickListener(this);
				// 点赞
				agree_Layout.setOnClickListener(this);
				// 评论

				totalComment_Layout.setOnClickListener(this);

				// The avatar is shown when a photo URL exists and the user name is not the literal
				// string "null".
				if (jokeInfo.getPhoto() != null && !"".equals(jokeInfo.getPhoto())
						&& !"null".equals(jokeInfo.getUserName())) {
					headSculpture.setVisibility(View.VISIBLE);
					AsynImageLoader.showImageAsyn(headSculpture, jokeInfo.getPhoto(), R.drawable.head_test);
				} else {
					headSculpture.setVisibility(View.GONE);
				}

				// The like count is a string; a non-numeric value throws here and the outer catch
				// skips the rest of the setup.
				if (Integer.valueOf(jokeInfo.getUp()) > 0) {
					agree_num.setText(getActivity().getResources().getString(R.string.zan) + " " + jokeInfo.getUp());
				}
				jokeImg = (ImageView) headerView.findViewById(R.id.joke_img);

				// An empty image path or the literal "null" hides the picture.
				if (TextUtils.isEmpty(jokeInfo.getPic()) || "null".equals(jokeInfo.getPic())) {
					jokeImg.setVisibility(View.GONE);
				} else {
					try {
						// A "#gif" suffix marks an animated picture. A still image is loaded
						// first, then Glide loads the URL without the marker, for example
						// ".../a.gif#gif" becomes ".../a.gif". The current drawable is reused as
						// placeholder and error image so the still frame stays visible, and SOURCE
						// caches the original file.
						if (jokeInfo.getPic().endsWith("#gif")) {
							AsynImageLoader.getInstance().showImageAsyn(jokeImg, jokeInfo.getPic(), R.drawable.item_default);
							jokeImg.setVisibility(View.VISIBLE);

							Glide.with(getActivity()).load(jokeInfo.getPic().replace("#gif", "")).asGif()
									.placeholder(jokeImg.getDrawable()).error(jokeImg.getDrawable()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
									.into(jokeImg);
						} else {
							jokeImg.setVisibility(View.VISIBLE);

							// 没有获取真实路径，重新获取一次
							if (!jokeInfo.getPic().contains("http://") && !jokeInfo.getPic().contains("https://")) {
								if (!jokeInfo.getPic().contains("readImage.jsp")) {
									jokeInfo.setPic(AppConnUrl.BASE_GET_IMG_URL + jokeInfo.getPic());
								} else {
									String[] tmp = jokeInfo.getPic().split("=");
									String rid = null;
									if (tmp.length > 1) {
										rid = tmp[1];
									}
									if (rid != null)
										jokeInfo.setPic(AppConnUrl.BASE_GET_IMG_URL + rid);
								}
							}
							AsynImageLoader.getInstance().showImageAsyn(jokeImg, jokeInfo.getPic(), R.drawable.item_default);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (jokeInfo.getUserName() != null && !"".equals(jokeInfo.getUserName())
						&& !"null".equals(jokeInfo.getUserName())) {
					userNameText.setVisibility(View.VISIBLE);
					userNameText.setText(jokeInfo.getUserName());
					userNameText.setTextSize(frontSize);
				} else {
					userNameText.setVisibility(View.GONE);
				}

				// The title is shown only when it is not null, "null" or empty, at two points
				// above the body size, for example 16 gives 18.
				if (jokeInfo.getTitle() != null && !"null".equals(jokeInfo.getTitle()) && !"".equals(jokeInfo.getTitle())) {
					try {
						title.setVisibility(View.VISIBLE);
						// Every "%" and "+" is escaped first so both survive decoding. For example,
						// "100%+fun" becomes "100%25%2Bfun" and then "100%+fun" again.
						title.setText(URLDecoder.decode(jokeInfo.getTitle().replaceAll("%", "%25").replace("+", "%2B"), "utf-8"));
						title.setTextSize(frontSize + 2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					title.setVisibility(View.GONE);
				}

				// Besides the image, the avatar view is tagged with a JSON string of the form
				// {"id": userId}.
				if (jokeInfo.getPhoto() != null && !"".equals(jokeInfo.getPhoto())
						&& !"null".equals(jokeInfo.getUserName())) {
					headSculpture.setVisibility(View.VISIBLE);
					try {
						AsynImageLoader.showImageAsyn(headSculpture, jokeInfo.getPhoto(), R.drawable.head_test);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					try {
						JSONObject obj = new JSONObject();
						obj.put("id", jokeInfo.getUserId());
						headSculpture.setTag(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					headSculpture.setVisibility(View.GONE);
				}

				// With no usable user name the whole head row and the avatar are hidden,
				// overriding the avatar visibility set above.
				if (jokeInfo.getUserName() != null && !"".equals(jokeInfo.getUserName())
						&& !"null".equals(jokeInfo.getUserName())) {
					head_RelativeLayout.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					userName.setText(jokeInfo.getUserName());
				} else {
					head_RelativeLayout.setVisibility(View.GONE);
					userName.setVisibility(View.GONE);
					headSculpture.setVisibility(View.GONE);
				}

				// The display date is preferred, and the raw date is used when the display date is
				// null or empty; with neither the field is hidden.
				if ((jokeInfo.getDisplayDate() != null && !"".equals(jokeInfo.getDisplayDate()))
						|| (jokeInfo.getDate() != null && !"".equals(jokeInfo.getDate()))) {
					displayDateTime.setVisibility(View.VISIBLE);
					displayDateTime
							.setText(jokeInfo.getDisplayDate() != null && !"".equals(jokeInfo.getDisplayDate()) ? jokeInfo.getDisplayDate()
									: jokeInfo.getDate());
				} else {
					displayDateTime.setVisibility(View.GONE);
				}

				if (jokeInfo.getUserLevel() > 0) {
					user_level.setText(String.valueOf(jokeInfo.getUserLevel()));
					user_level.setVisibility(View.VISIBLE);
				} else {
					user_level.setVisibility(View.GONE);
				}

				if (jokeInfo.getUserTitle() != null) {
					user_title.setText("段位:" + jokeInfo.getUserTitle() + " ");
					user_title.setVisibility(View.VISIBLE);
				} else {
					user_title.setVisibility(View.GONE);
				}

				// findViewById returns null when the header has no such view, so these two labels
				// are guarded.
				if (null != user_score) {
					if (jokeInfo.getIntegral() != 0) {
						user_score.setText("积分:" + jokeInfo.getIntegral() + " ");
						user_score.setVisibility(View.VISIBLE);
					} else {
						user_score.setVisibility(View.GONE);
					}
				}
				// The coin label uses the same non-zero integral test as the score label, not the
				// coin value.
				if (null != user_comeToMoney) {
					if (jokeInfo.getIntegral() != 0) {
						user_comeToMoney.setText("招财币:" + jokeInfo.getCoin());
						user_comeToMoney.setVisibility(View.VISIBLE);
					} else {
						user_comeToMoney.setVisibility(View.GONE);
					}
				}

				// myImageGetter records each img source in mImageUrls in parse order and returns
				// null, so fromHtml leaves placeholder image spans.
				jokecontent.setText(Html.fromHtml(jokeInfo.getContent(), myImageGetter, null));
				jokecontent.setMovementMethod(LinkMovementMethod.getInstance());

				// The text is copied without any spans. Each original ImageSpan is given a bundled
				// drawable built from the oldest recorded source, and that source is then removed.
				// The rebuilt text carries only these image spans.
				CharSequence text = jokecontent.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) text;
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					style.clearSpans();
					ImageSpan mSpan[] = sp.getSpans(0, end, ImageSpan.class);
					for (ImageSpan url : mSpan) {

						style.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))), sp.getSpanStart(url), sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mImageUrls.remove(0);
					}
					jokecontent.setText(style);
				}
				jokecontent.setTextSize(frontSize);

				// The adapter starts with an empty list that NewsShortCommentsView fills. The
				// count it sends back through refreshCommends must use what 2 with an Integer.
				ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
				mixDetailAdapter = new MixDetailAdapter(getActivity(), newsTypeModelsList, jokeInfo);
				bDetailMoreCall(mixDetailAdapter);
				ptr_listView.getRefreshableView().setAdapter(mixDetailAdapter);

				newsShortCommentsView = new NewsShortCommentsView(getActivity(), mixDetailAdapter, newsTypeModelsList, jokeInfo,
						ptr_listView.getRefreshableView());
				newsShortCommentsView.refreshJokeComments(refreshCommends);
				// Stores the body content under the joke's detail URL.
				UserAgentDao userAgentDao = new UserAgentDao(mContext);
				String url = "http://news.example/news/detailJoke.htm?id=" + jokeInfo.getId() + "&app=y";
				userAgentDao.insertInterfaceData(jokeInfo.getContent(), url, false);

				// Font-size broadcasts resize only the body text; the receiver is unregistered in
				// onDestroyView.
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.frontsize.broadcast");
				getActivity().registerReceiver(myReceiver, filter);

				// Layout margins are in pixels, so the ad gets 30 px above and below on every
				// screen density.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) AD_Container.getLayoutParams();
				lp.topMargin = 30;
				lp.bottomMargin = 30;
				AD_Container.setLayoutParams(lp);
				new BaiduADMod().addBaiduViewNative(getActivity(), AD_Container);
				
				// Starts the logging loop; each tick reschedules itself until onDestroyView
				// removes the pending messages.
				logHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Swaps in a new item only when the joke already on screen has a video URL; that test runs
	// before jokeInfo is replaced. It needs videoContainer and titleView, which refreshView
	// creates in video mode. The shared player is reused if present, otherwise built with the
	// item's video ad, and the header is filled again through initViewData.
	public void refresh(ListItemInfo newItem) {
		JokeInfo info = (JokeInfo) newItem.getObject();
		if (info != null && !TextUtils.isEmpty(jokeInfo.getVideourl())) {
			jokeInfo = info;
			videoContainer.removeAllViews();
			if (null == NewsApplication.aliVideoPlayView) {
				NewsApplication.aliVideoPlayView = new AliVideoPlayView(mContext);

				Video mVideo = new Video();
				mVideo.setId(jokeInfo.getId());
				mVideo.setTitle(jokeInfo.getTitle());
				mVideo.setImagePath(jokeInfo.getPic());
				mVideo.setVideoPath(jokeInfo.getVideourl());
				mVideo.setDetailPath("");
				mVideo.setVideoAD(newItem.getVideoAD());
				mVideo.setTotalTime(0);
				NewsApplication.aliVideoPlayView.setVideo(mVideo);
			}
			videoContainer.addView(NewsApplication.aliVideoPlayView);
			videoContainer.setOrientation(LinearLayout.VERTICAL);
			NewsApplication.aliVideoPlayView.initSurface();

			if (null != NewsApplication.aliVideoPlayView)
				NewsApplication.aliVideoPlayView.video.setVideoAD(newItem.getVideoAD());
			titleView.setText(info.getTitle());
			initViewData(info);
		}
	}

	// True until a detail load has succeeded.
	public boolean isEmpty() {
		return jokeInfo == null;
	}

	// Re-reads the saved font size on each broadcast and applies it only to the body text.
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int frontSize = FrontUtil.getFrontSize(context);
			jokecontent.setTextSize(frontSize);

		}
	};
	// Filled by myImageGetter during Html.fromHtml and emptied from the front by the span loop in
	// initViewData, so both must see the images in the same order.
	private ArrayList<String> mImageUrls = new ArrayList<>();
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			mImageUrls.add(source);
			return null;
		};
	};

	// Maps an image URL to a bundled drawable by its file name. For example, ".../smile.png" looks
	// up drawable "smile"; a name with no "." after the last "/" is taken whole.
	public Drawable getExpressionFromResource(String url) {
		int frontSize = FrontUtil.getFrontSize(mContext) * 3;
		String pic_name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length());
		Resources resource = mContext.getResources();
		int id = resource.getIdentifier(pic_name, "drawable", mContext.getPackageName());
		Drawable drawable;
		try {

			drawable = resource.getDrawable(id);
			drawable.setBounds(0, 0, frontSize, frontSize);
		} catch (Resources.NotFoundException e) {
			drawable = resource.getDrawable(R.drawable.list_dxt);
			drawable.setBounds(0, 0, frontSize, frontSize);
		}

		return drawable;
	}

	// Receives the result of jokeAgree on the UI thread: 3 means already liked, 1 means success
	// and refreshes the like label, 0 means the request failed. Each case shows a toast.
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 3:
				Toast.makeText(getActivity(), "已点赞过!!", Toast.LENGTH_SHORT).show();
				break;

			case 1:
				if (jokeInfo != null)
					agree_num.setText(getActivity().getResources().getString(R.string.zan) + " " + jokeInfo.getUp());

				Toast.makeText(getActivity(), "点赞成功了!", Toast.LENGTH_SHORT).show();
				break;

			case 0:
				Toast.makeText(getActivity(), "点赞失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 评论数量
	 */
	public Handler refreshCommends = new Handler() {
		// For what 2 the Integer count sets the header label, for example 12 gives "评论 12", and 0
		// gives "评论 " followed by nothing; the bottom badge is updated the same way.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				int commentcount = (Integer) msg.obj;
				totalcomment_num.setText(new StringBuilder().append(String.valueOf("评论")).append(" ")
						.append(commentcount > 0 ? commentcount : "").toString());
				setCommentNumber(commentcount);
				break;
			default:
				break;
			}

		}

	};

	// Shares directly to one platform, and only when a joke is loaded. The title falls back to the
	// HTML-unescaped content and then to a fixed text; the content is added as share text only
	// when a real title exists. A "#gif" picture is shared by passing the header view instead of
	// the image URL.
	public void share(String paltformName) {
		if (jokeInfo != null) {
			String url = "http://news.example/news/detailJoke.htm?id=" + jokeInfo.getId() + "&app=y";
			String title = jokeInfo.getTitle();
			ShareEntity entity = new ShareEntity();
			if (TextUtils.isEmpty(title)) {
				title = StringEscapeUtils.unescapeHtml4(jokeInfo.getContent());
				if (TextUtils.isEmpty(title)) {
					title = "段子分享";
				}
				entity.setShareTitle(title);
			} else {
				entity.setShareTitle(title);
				if (!TextUtils.isEmpty(jokeInfo.getContent())) {
					entity.setShareText(jokeInfo.getContent());
				}
			}
			entity.setShareUrl(url);

			if (jokeInfo.getPic() != null && jokeInfo.getPic().endsWith("#gif")) {
				entity.setPicView(headerView);
			} else {
				entity.setShareImageUrl(jokeInfo.getPic());
			}

			entity.setFromType("from_joke");

			ShareUtils.showShareSDK(getActivity(), paltformName, entity, false, null);
		}
	}

	// Builds the same entity as share, but only when the dialog asks for it through share(), so it
	// reads jokeInfo at that moment; onClick opens the dialog only after a load.
	public void showShareDialog() {
		ShareDialog dialog = new com.elraro.news.util.share.ShareDialog(mContext, false, new ShareDialog.OnShareListener() {
			@Override
			public ShareEntity share() {
				String url = "http://news.example/news/detailJoke.htm?id=" + jokeInfo.getId() + "&app=y";
				String title = jokeInfo.getTitle();
				ShareEntity entity = new ShareEntity();
				if (TextUtils.isEmpty(title)) {
					title = StringEscapeUtils.unescapeHtml4(jokeInfo.getContent());
					if (TextUtils.isEmpty(title)) {
						title = "段子分享";
					}
					entity.setShareTitle(title);
				} else {
					entity.setShareTitle(title);
					if (!TextUtils.isEmpty(jokeInfo.getContent())) {
						entity.setShareText(jokeInfo.getContent());
					}
				}
				entity.setShareUrl(url);

				if (jokeInfo.getPic() != null && jokeInfo.getPic().endsWith("#gif")) {
					entity.setPicView(headerView);
				} else {
					entity.setShareImageUrl(jokeInfo.getPic());
				}

				entity.setFromType("from_joke");
				return entity;
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The like request runs on the shared executor because jokeAgree makes a network call; its
		// result comes back through handler.
		switch (v.getId()) {
		// 赞同
		case R.id.agree_Layout:
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
				public void run() {
					if (jokeInfo != null)
						jokeAgree(jokeInfo);
				}
			});

			break;
		// 评论
		case R.id.disagree_Layout:
			startCommentActivity(false);
			break;
		// 分享

		case R.id.tv_wechat:
			share(Wechat.NAME);
			break;

		case R.id.tv_pengyouquan:
			share(WechatMoments.NAME);
			break;

		case R.id.tv_sinaweibo:
			share(SinaWeibo.NAME);
			break;
		// 评论
		case R.id.publish_comments:// 发表
			startCommentActivity(false);
			break;

		case R.id.comment_Layout:// 评论列表
			startCommentActivity(true);
			break;

		case R.id.share_Layout:// 分享
			if (jokeInfo != null) {
				showShareDialog();
			}
			break;
		}
	}

	/**
	 * 启动评论列表或发表评论
	 * 
	 * @param isList
	 *            是否显示评论列表
	 */
	public void startCommentActivity(boolean isList) {
		// Does nothing before a load. Video jokes pass type "6=0" and others "5=0"; an empty title
		// is replaced by the content. isList picks between the comment list and the comment form.
		if (jokeInfo != null) {
			String type ;
			if(!TextUtils.isEmpty(jokeInfo.getVideourl())){
				type = "6=0";
			}else{
				type = "5=0";
			}
			
			String title = jokeInfo.getTitle();
			if(TextUtils.isEmpty(title)){
				title = jokeInfo.getContent();
			}
			if (isList) {// 评论列表
				NewsCommentsActivity.actionStart(this, jokeInfo.getId(), "nnews", type, title);
			} else {// 发表评论
				AffirmComments.actionStart(this, jokeInfo.getId(), "nnews", type, "", title);
			}
		}
	}

	/* 赞同异步访问 */
	private void jokeAgree(final JokeInfo joke) {
		Message msg = new Message();

		if (JokeData.getInstance().getIsUp().containsKey(joke.getId())) {
			msg.what = 3;
		} else {

			String userName = UserUtils.getAccount(getActivity());
			final ValueResult valueResult = TopNewsProcess.upDownJoke(getActivity(), joke.getId(), joke.getUserId(),
					1, userName, joke, "thumbup");
			if (valueResult != null && !(valueResult != null && valueResult.getResult().equals("0"))) {

				joke.setUp((Integer.parseInt(joke.getUp()) + 1) + "");
				handler.post(new Runnable() {

					@Override
					public void run() {
						agree_num
								.setText(getActivity().getResources().getString(R.string.zan) + " " + joke.getUp());

					}
				});
				msg.what = 1;
				JokeData.getInstance().getIsUp().put(joke.getId(), true);
			} else {
				msg.what = 0;
			}
		}

		handler.sendMessage(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1000 from a started comment screen reloads the comments and their count.
		if (1000 == resultCode) {
			if (newsShortCommentsView != null)
				newsShortCommentsView.refreshJokeComments(refreshCommends);
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering throws IllegalArgumentException when initViewData never ran, which is
		// caught here. Removing logHandler's messages stops the 3-second loop.
		super.onDestroyView();
		if (myReceiver != null) {
			// the receiver is only registered once the detail has loaded
			try {
				getActivity().unregisterReceiver(myReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		logHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		// The static player is destroyed and cleared, so the next detail screen builds a fresh
		// one; a running load is cancelled.
		super.onDestroy();
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onDestroy();
			NewsApplication.aliVideoPlayView = null;
		}
		if (detailTask != null) {
			detailTask.cancel(true);
		}
		imgHerfMap.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onPause for analytics, and the shared player follows
		// the fragment's resume and pause.
		MobclickAgent.onPageStart("NewsJokeFagment");
		if (null != NewsApplication.aliVideoPlayView)
			NewsApplication.aliVideoPlayView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsJokeFagment");
		if (null != NewsApplication.aliVideoPlayView)
			NewsApplication.aliVideoPlayView.onPause();
	}

	// Each message 1 logs the read span from stattReadTime to now and posts itself again 3000 ms
	// later; other codes are ignored.
	private Handler logHandler = new Handler() {
	    public void handleMessage(android.os.Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	        case 1: {
	            getRecordeUaPost(stattReadTime, System.currentTimeMillis());
	            logHandler.sendEmptyMessageDelayed(1, 3000);
	            break;
	        }
	        default:
	            break;
	        }
	    };
	};
}
