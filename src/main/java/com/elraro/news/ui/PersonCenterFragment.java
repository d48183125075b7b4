/*
 * Builds the user-centre screen, which shows login state, coin count, daily sign-in, a row-based
 * link list and a rotating ad banner. onAttach stores the activity and its preferences, and
 * onCreateView then calls initView and initListen. initView starts the banner fetch and seeds the
 * list, and the list rows' clicks come from createHolder. Each onResume re-reads login state
 * through updatePersonInfo and showLoginStatus. The sign-in button first checks a locally saved
 * record and only then sends SignInTask, which writes that record back for the next check.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.MyBaseAdapter;
import com.elraro.news.adapter.ViewCreator;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.HotScrollowNews;
import com.elraro.news.entity.LocalCityAD;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.CheckUpdateUitls;
import com.elraro.news.util.CircleImageView;
import com.elraro.news.util.DateUtils;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.UtilTools;
import com.elraro.news.view.CustomProgressDialog;
import com.ryane.banner_lib.AdPageInfo;
import com.ryane.banner_lib.AdPlayBanner;
import com.ryane.banner_lib.transformer.FadeInFadeOutTransformer;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterFragment extends BaseFragment implements
		View.OnClickListener, ViewCreator<HotScrollowNews, PersonCenterFragment.ViewHolder> {
	private View view;

	/**
	 * Doubles as the login button when logged out and the daily sign-in button when logged in, so
	 * its text and enabled state are rewritten by showLoginStatus and setSignInStatus.
	 */
	public Button LoginBtn; // 我的登陆按钮

	public TextView tv_user_nickname;//昵称

	/**
	 * Shown only when logged out, and a click opens the login screen; iv_user_img2 is shown only
	 * when logged in, and a click opens user info.
	 */
	public CircleImageView iv_user_img;
	public CircleImageView iv_user_img2;

	/**
	 * A click opens the coin screen only when the user is logged in; when logged out it shows an
	 * unlogged hint with no icon.
	 */
	private TextView login_gold_num; // 登陆达到的金币数

	public ImageView ibtn_user_sex;
	public LinearLayout my_subscription;

	public TextView update_hint_text;

	public LinearLayout my_collect;

	public LinearLayout my_mall;// 商城

	public LinearLayout my_setting;

	/**
	 * Rows start as the titles from the person_center_data string array, and hot-scroll news is
	 * appended after them, so indices 0–6 used in createHolder and updatePersonInfo refer to the
	 * seeded rows.
	 */
	private List<HotScrollowNews> links;
	private MyBaseAdapter adapter;

	private Activity mActivity;

	/**
	 * Overwritten by refreshUpdataInfo with the installed package's versionName before comparing
	 * it with the server version.
	 */
	private static String mMnaifestVersionName = "1.0.0";

	/**
	 * Request code passed to startActivityForResult for InviteFriendsActivity; a matching
	 * RESULT_OK refreshes the coin label.
	 */
	private static final int UPDATE_CONIN = 272;

	private String PREF_CHECK_UPDATE_TIME = "check_update_time";

	/**
	 * Minimum gap between automatic update checks: 12 × 3600 × 1000 = 43,200,000 ms.
	 */
	private static final long ONE_DAY_IN_MILLI_SECOND = 12 * 3600 * 1000;

	/**
	 * Holds the hot-news fetch so onDestroy can cancel it if it is still running.
	 */
	private AsyncTask task;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for click handlers and SignInTask, which use it after getActivity() may already
		// return null.
		mActivity = activity;
		// Must be set here, before onCreateView, because initView calls initListData, which reads
		// the last update-check time from these preferences.
		mPreferences = activity
				.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	}

	private SharedPreferences mPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user, container, false);
		// initView has to run before initListen, since initListen attaches listeners to the fields
		// that initView looks up.
		initView();
		initListen();
		return view;
	}

	/**
	 * Appends hot-scroll news after the seeded rows, taking the application-wide cached list when
	 * it is non-empty and otherwise fetching it in the background; it also starts an automatic
	 * update check when one is due.
	 */
	private void initListData() {
		if (NewsApplication.hotScrollowList != null
				&& NewsApplication.hotScrollowList.size() > 0) {
			links.addAll(NewsApplication.hotScrollowList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			// doInBackground returns null when there is no network, and onPostExecute ignores null
			// or empty results, so the list then keeps only its seeded rows.
			task = new AsyncTask<String, Integer, ArrayList>() {
				@Override
				protected ArrayList doInBackground(String... strings) {
					ArrayList<HotScrollowNews> result = null;
					if (NetworkUtil.isNetworkEnable(getActivity())) {
						result = TopNewsProcess.hotScrollowNews(4198);
					}
					return result;
				}

				@Override
				protected void onPostExecute(ArrayList lists) {
					if (lists != null && lists.size() > 0) {
						links.addAll(lists);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}.execute();
		}

		// 检查更新
		if (System.currentTimeMillis()
				- mPreferences.getLong(PREF_CHECK_UPDATE_TIME, 0) > ONE_DAY_IN_MILLI_SECOND) {
			// With no stored time the default 0 makes the gap huge, so the first run always
			// checks; the time is saved right after the check starts, not when it finishes.
			CheckUpdateUitls.checkUpdate(getActivity(), false);
			mPreferences.edit()
					.putLong(PREF_CHECK_UPDATE_TIME,
							System.currentTimeMillis()).commit();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A finished task is left alone; a pending or running one is cancelled with interruption.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private void initView() {

		// Starts the banner fetch first; its result is applied later in onPostExecute, by which
		// time view is already assigned.
		loadCityNewsAD();

		ListView mListView = (ListView) view.findViewById(R.id.listView);
		// links is null only the first time this fragment instance builds its view, so when the
		// view is recreated the seeds and the fetch are not repeated; the adapter is still rebuilt
		// for the new ListView.
		if (links == null) {
			links = new ArrayList<HotScrollowNews>();

			String[] arr = getResources().getStringArray(
					R.array.person_center_data);
			for (String t : arr) {
				links.add(new HotScrollowNews(t));
			}

			initListData();
		}

		adapter = new MyBaseAdapter(links, this);
		mListView.setAdapter(adapter);
		// Keeps row children from taking focus so the rows themselves receive clicks.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		iv_user_img = (CircleImageView) view.findViewById(R.id.iv_user_img);
		iv_user_img.setOnClickListener(this);
		LoginBtn = (Button) view.findViewById(R.id.login_now);
		tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
		ibtn_user_sex = (ImageView) view.findViewById(R.id.ibtn_user_sex);
		my_subscription = (LinearLayout) view
				.findViewById(R.id.my_user_message);
		my_setting = (LinearLayout) view.findViewById(R.id.my_user_setting);
		my_collect = (LinearLayout) view.findViewById(R.id.my_collect);
		my_mall = (LinearLayout) view.findViewById(R.id.mall);
		update_hint_text = (TextView) view.findViewById(R.id.update_hint_text);
		iv_user_img2 = (CircleImageView) view.findViewById(R.id.iv_user_img2);
		
		iv_user_img2.setOnClickListener(this);
		// Picks which avatar view is visible from login state; showLoginStatus repeats this on
		// every onResume.
		if (LoginUtils.isLogin(getActivity())) {
			iv_user_img2.setVisibility(View.VISIBLE);
			AsynImageLoader.showImageAsyn(iv_user_img, SharedPreferencesUtils
					.getString(this.getActivity().getApplicationContext(),
							"mi_photo"),
					R.drawable.nav_menu);
			iv_user_img.setVisibility(View.GONE);
		} else {
			iv_user_img2.setVisibility(View.GONE);
			iv_user_img.setVisibility(View.VISIBLE);
			AsynImageLoader.showImageAsyn(iv_user_img, "",
					R.drawable.nav_menu);
		}
		login_gold_num = (TextView) view.findViewById(R.id.login_gold_num);
	}

	/**
	 * Does nothing without network, leaving the banner area as the layout defines it; otherwise it
	 * fetches ads in the background and hands them to initHotActive.
	 */
	private synchronized void loadCityNewsAD() {
		if (NetworkUtil.isNetworkEnable(getActivity())) {
			mGetDataTask = new AsyncTask<String, Void, List<LocalCityAD>>() {
				@Override
				protected List<LocalCityAD> doInBackground(String... strs) {

					return TopNewsProcess
							.getCityAD(4220);
				}

				@Override
				protected void onPostExecute(List<LocalCityAD> result) {
					// Cleared on completion so onDestroyView does not try to cancel a task that
					// has already finished.
					mGetDataTask = null;

					initHotActive(result);

				}
			};
			mGetDataTask.execute();
		}

	}

	private AsyncTask<String, Void, List<LocalCityAD>> mGetDataTask;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the banner fetch when the view goes away, so initHotActive does not run against
		// a view that has been torn down.
		if (mGetDataTask != null && !mGetDataTask.isCancelled()) {
			mGetDataTask.cancel(true);
		}
	}

	/**
	 * Hides the banner area for a null or empty result; otherwise it converts each ad into an
	 * AdPageInfo and configures the banner's click handling, page indicator, autoplay and fade
	 * transition.
	 */
	private void initHotActive(List<LocalCityAD> result) {
		ViewGroup hotLy = (ViewGroup) view.findViewById(R.id.hot_ly);

		if (result != null && result.size() > 0) {

			hotLy.setVisibility(View.VISIBLE);
			List<AdPageInfo> mDatas = new ArrayList<AdPageInfo>();
			for (int i = 0; i < result.size(); i++) {

				LocalCityAD cityAD = result.get(i);
				// The last argument is a 1-based index, so the third ad gets 3.
				mDatas.add(new AdPageInfo(cityAD.getTitle(),
						cityAD.getImageUrl(), cityAD.getLinkUrl(), i + 1));
			}

			final TextView bannerIndicator = (TextView) view
					.findViewById(R.id.hot_current_num);

			// The indicator is shown only for more than one ad; for example, 3 ads start as "1/3",
			// and a single ad leaves it blank.
			if (mDatas.size() > 1) {
				bannerIndicator.setText("1/" + mDatas.size());
			} else {
				bannerIndicator.setText("");
			}
			AdPlayBanner mAdPlayBanner = (AdPlayBanner) view
					.findViewById(R.id.banner);

			mAdPlayBanner
					.setImageLoadType(AdPlayBanner.ImageLoaderType.GLIDE)
					.setOnPageClickListener(new AdPlayBanner.OnPageClickListener() {
						@Override
						public void onPageClick(AdPageInfo adPageInfo,
								int postion) {

							String linkUrl = adPageInfo.getClickUlr();

							if (!TextUtils.isEmpty(linkUrl)) {
								if (!linkUrl.startsWith("http")) {
									linkUrl = "http://" + linkUrl;
								}

								Intent intent = new Intent();
								intent.putExtra("title", adPageInfo.getTitle());
								intent.putExtra("adlink", linkUrl);
								intent.putExtra("fromType", "tradeUnion");

								// Opens the same detail screen with the same extras as
								// openWebsite.
								if (mActivity != null) {
									intent.setClass(mActivity,
											HotScrollowDetailActivity.class);
									getActivity().startActivity(intent);
								}

							}

						}
					})
					.setOnPageChageListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// position is 0-based, so the second of 3 pages shows "2/3".
							if (mDatas.size() > 1) {
								bannerIndicator.setText((position + 1) + "/"
										+ mDatas.size());
							} else {
								bannerIndicator.setText("");
							}
						}

					}).setAutoPlay(true).setInterval(3000)
					.setPageTransfromer(new FadeInFadeOutTransformer())
					.setInfoList((ArrayList<AdPageInfo>) mDatas).setUp();

		} else {
			hotLy.setVisibility(View.GONE);
		}

	}

	/**
	 * The two avatar listeners are set in initView instead; the id switch in onClick handles all
	 * of them.
	 */
	private void initListen() {
		LoginBtn.setOnClickListener(this);
		my_subscription.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		my_mall.setOnClickListener(this);
		my_setting.setOnClickListener(this);
		login_gold_num.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id; collect and message require login and otherwise open the login
		// screen.
		switch (v.getId()) {

		case R.id.iv_user_img:
			jumpToNextActivity(getActivity(), LoginActivity.class); // 登陆
			break;
		case R.id.mall:
			jumpToNextActivity(getActivity(), MallActivity.class); // 商城
			break;
		case R.id.my_collect:
			if (LoginUtils.isLogin(getActivity())) {
				Intent i = new Intent(getActivity(),
						com.elraro.news.ui.MyFavNewsActivity.class);
				startActivity(i);
			} else {
				jumpToNextActivity(getActivity(), LoginActivity.class); // 登陆
			}
			break;
		case R.id.my_user_message:
			if (LoginUtils.isLogin(getActivity())) {
				Intent i = new Intent(getActivity(), MyMessageActivity.class);
				i.putExtra(MyMessageActivity.TYPE_KEY, MyMessageActivity.TYPE_MY_MESSAGE);
				startActivity(i);
			} else {
				jumpToNextActivity(getActivity(), LoginActivity.class); // 登陆
			}
			break;
		case R.id.my_user_setting:
			jumpToNextActivity(getActivity(), SettingsActivity.class);
			break;
		case R.id.iv_user_img2:
			jumpToNextActivity(getActivity(), UserInfoActivity.class);
			break;
		// A click when logged out is ignored.
		case R.id.login_gold_num:
			if (LoginUtils.isLogin(getActivity())) {
				jumpToNextActivity(getActivity(), MyCoinActivity.class);
			}
			break;

		// Logged out opens login; logged in performs the daily sign-in.
		case R.id.login_now:
			// 去登录
			if (!LoginUtils.isLogin(getActivity())) {
				jumpToNextActivity(getActivity(), LoginActivity.class); // 登陆
			} else {
				signIn();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * The local record is checked first, so a user already signed in today gets only a toast and
	 * no request; otherwise the request carries the RSA-encrypted user id.
	 */
	private void signIn() {
		boolean isThisDayDone = checkLocalSignInfo();
		if (isThisDayDone) {
			// 今天已经签过
			setSignInStatus(isThisDayDone);
			LoginUtils.showToast(getActivity(), "您今天已经签过啦，明天再来吧~");

		} else {

			String url = "http://ugc.newsportal.example/u/signInJson.do?userId="
					+ RSAUtils.encrypt(UserUtils.getUserId(getActivity()));
			new SignInTask().execute(url);
		}

	}

	/**
	 * 判断用户今天是否已签到
	 */
	private boolean checkLocalSignInfo() {
		// Returns true only when the stored userId equals the current user and sign_date is a
		// positive time that falls today; for example, another user signing in on the same device
		// gets false.
		boolean isThisDayDone = false;
		String userId = UserUtils.getUserId(getActivity());
		SharedPreferences sp1 = getActivity().getSharedPreferences("sign_in",
				Context.MODE_PRIVATE);
		String signUserId = sp1.getString("userId", null);
		if (!TextUtils.isEmpty(signUserId) && signUserId.equals(userId)) {
			long signDate = sp1.getLong("sign_date", 0);
			if (signDate > 0 && DateUtils.isToday(signDate)) {
				// 今天已经签到
				isThisDayDone = true;
			}
		}
		return isThisDayDone;
	}

	/**
	 * Opens HotScrollowDetailActivity with the title, the link and the fixed "tradeUnion" source
	 * type.
	 */
	private void openWebsite(String titleStr, String linkUrl) {// 打开链接网页
		Intent intent = new Intent();
		intent.putExtra("title", titleStr);
		intent.putExtra("adlink", linkUrl);
		intent.putExtra("fromType", "tradeUnion");
		intent.setClass(getActivity(), HotScrollowDetailActivity.class);
		this.startActivity(intent);
	}

	private PopupWindow mPopWindow;

	/**
	 * Dims the activity window to 0.5 while the popup is open; poponDismissListener restores it to
	 * 1 whenever the popup closes, including through the confirm and cancel buttons.
	 */
	private void showPopupWindow() {
		// 设置背景颜色变暗
		backgroundAlpha(0.5f);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.cleancache_popup, null);
		// 绑定布局
		mPopWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体的布局
		mPopWindow.setContentView(contentView);
		mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		mPopWindow.setAnimationStyle(R.style.AnimBottom);

		contentView.findViewById(R.id.tv_confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
					}
				});
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
					}
				});
		mPopWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * Changes the alpha of the whole activity window, not just this fragment.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Refreshes on every return to the screen, so changes such as a new login show up immediately.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updatePersonInfo();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取表情
	 */
	public Drawable getExpressionFromResource(String str) {

		// Takes the text between the last "/" and the last ".", for example "a/b/smile.png" gives
		// "smile", looks it up as a drawable in this package and sizes it to the font size. An
		// unknown name yields id 0, whose lookup throws NotFoundException, so list_dxt is used
		// instead.
		int size = FrontUtil.getFrontSize(getActivity());
		String name = str.substring(str.lastIndexOf("/") + 1,
				str.lastIndexOf("."));
		// 设置图片的大小为字体大小
		Drawable pic = null;
		Resources res = getActivity().getResources();
		int id = res.getIdentifier(name, "drawable", getActivity()
				.getPackageName());
		try {
			pic = res.getDrawable(id);
			pic.setBounds(0, 0, size, size);
		} catch (Resources.NotFoundException e) {

			pic = res.getDrawable(R.drawable.list_dxt);
			pic.setBounds(0, 0, size, size);
		}
		return pic;
	}

	/**
	 * Loads images for nickname HTML from a local file path at their intrinsic size; an unreadable
	 * path gives null.
	 */
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String str) {
			Drawable drawable = Drawable.createFromPath(str);
			if (drawable == null) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Used as a one-item queue inside showLoginStatus: each span source is added, read at index 0
	 * and removed again.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();

	/**
	 * Row index 6 gets a different title for logged-in and logged-out users before the adapter
	 * redraws.
	 */
	private void updatePersonInfo() {

		if (LoginUtils.isLogin(getActivity())) {

			if (links != null && links.size() > 6) {
				HotScrollowNews link = links.get(6);

				link.setTitle("写文章");
			}

			// 显示基本信息
			showLoginStatus(true);
			updateCoinNum();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		} else {

			if (links != null && links.size() > 6) {
				HotScrollowNews link = links.get(6);
				link.setTitle(getString(R.string.center_21));
			}

			showLoginStatus(false);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void showLoginStatus(boolean isLogin) {
		LoginBtn.setEnabled(true);
		if (isLogin) {
			// The stored nickname is parsed as HTML; the image spans it produces are then rebuilt
			// below from drawables of this package.
			tv_user_nickname.setText(Html.fromHtml(
					SharedPreferencesUtils.getString(getActivity(),
							"mi_nickname"), myImageGetter, null));
			CharSequence charSequence = tv_user_nickname.getText();
			// 判断长度,然后根据table[]来获取对应的imageSpan,然后替换成drawable，获取图片显示
			if (charSequence instanceof Spannable) {
				int len = charSequence.length();
				// 按照ImageSpan来寻找长度,获取之后执行替换操作
				Spannable spanText = (Spannable) tv_user_nickname.getText();
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						charSequence);
				// Spans are cleared from the copy so only the rebuilt image spans remain over the
				// same text.
				ssb.clearSpans(); // should clear old spans
				ImageSpan[] imageSpans = spanText.getSpans(0, len,
						ImageSpan.class);
				// Each image span is replaced over the same start and end with a drawable found by
				// the file name of its source, through getExpressionFromResource.
				for (ImageSpan imageSpan : imageSpans) {
					mImageUrls.add(imageSpan.getSource());
					ssb.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))),
							spanText.getSpanStart(imageSpan),
							spanText.getSpanEnd(imageSpan),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mImageUrls.remove(0);
				}
				tv_user_nickname.setText(ssb);

			}

			// The stored user coin is copied into the cached coin number only when the cache is
			// empty, so a value set by sign-in is not overwritten.
			String goldNum = UserUtils.getInstance().getUserCoin(getActivity());
			if (TextUtils.isEmpty(UserUtils.getInstance().getCoinNum())) {
				UserUtils.getInstance().setCoinNum(goldNum);
			}
			updateCoinNum();

			String sex = SharedPreferencesUtils.getString(getActivity(),
					"mi_sex");
			// "男" selects list_xbn; an empty or any other value selects list_xbnv.
			ibtn_user_sex.setImageResource(TextUtils.isEmpty(sex) ? R.drawable.list_xbnv
					: (sex.equals("男") ? R.drawable.list_xbn
							: R.drawable.list_xbnv));
			ibtn_user_sex.setVisibility(View.VISIBLE);
			AsynImageLoader.showImageAsyn(iv_user_img2, SharedPreferencesUtils
					.getString(this.getActivity().getApplicationContext(),
							"mi_photo"),
					R.drawable.nav_menu);
			iv_user_img2.setVisibility(View.VISIBLE);
			iv_user_img.setVisibility(View.GONE);

			// Sets the button to signed or unsigned from the local record, replacing the login
			// text.
			boolean isThisDayDone = checkLocalSignInfo();
			setSignInStatus(isThisDayDone);

		} else {
			// Because LoginBtn was re-enabled above, a button disabled after sign-in becomes
			// clickable again once logged out.
			LoginBtn.setText(R.string.tv_login);
			tv_user_nickname.setText(getString(R.string.getstate));
			login_gold_num.setText(getString(R.string.unlogin_getstate));
			login_gold_num.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);

			ibtn_user_sex.setVisibility(View.GONE);
			AsynImageLoader.showImageAsyn(iv_user_img, "",
					R.drawable.nav_menu);
			iv_user_img2.setVisibility(View.GONE);
			iv_user_img.setVisibility(View.VISIBLE);
		}
	}

	private void setSignInStatus(boolean isThisDayDone) {
		if (isThisDayDone) {
			LoginBtn.setText(R.string.tv_sign_in_ok);
			LoginBtn.setEnabled(false);
		} else {
			LoginBtn.setText(R.string.tv_sign_in);
			LoginBtn.setEnabled(true);
		}
	}

	/**
	 * 刷新版本号
	 */
	private void refreshUpdataInfo(View cv) {
		try {
			TextView update_hint_text = (TextView) cv
					.findViewById(R.id.update_hint_text);
			View tip_view = cv.findViewById(R.id.tip_view);
			// 检查版本信息
			PackageInfo info = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			mMnaifestVersionName = info.versionName;
			// 比较版本号
			if (!TextUtils.isEmpty(NewsApplication.serverVersionCode)) {
				if (UtilTools.compareVersion(mMnaifestVersionName.trim(),
						NewsApplication.serverVersionCode) >= 0) {// 当前版本不小于新版本号
					SharedPreferencesUtils.setSharedPref(getActivity(),
							"versioin_code", "");
					NewsApplication.serverVersionCode = "";
					update_hint_text.setText("");
					tip_view.setVisibility(View.GONE);
				} else {
					update_hint_text
							.setText("可更新到版本V"
									+ NewsApplication.serverVersionCode);
					tip_view.setVisibility(View.VISIBLE);
				}
			} else {
				update_hint_text.setText("");
				tip_view.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolder createHolder(final int position, ViewGroup parent) {
		View cv;
		// Row 5 uses its own layout, which holds the version hint and tip views filled by
		// refreshUpdataInfo.
		if (position == 5) {
			cv = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_user_link1, parent, false);
			refreshUpdataInfo(cv);
		} else {
			cv = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_user_link0, parent, false);
		}

		// The listener captures the position given to createHolder, and that position alone
		// decides the action.
		cv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (position) {

				case 0:
					Intent intent = new Intent(mActivity,
							InviteFriendsActivity.class);
					// Started for a result so that a RESULT_OK return refreshes the coin label in
					// onActivityResult.
					startActivityForResult(intent, UPDATE_CONIN);
					break;
				case 1:
					if (LoginUtils.isLogin(getActivity())) {
						jumpToNextActivity(mActivity,
								MyRefereeActivity.class);
					} else {
						jumpToNextActivity(getActivity(), // 登陆
								LoginActivity.class);
					}
					break;
				case 2:
					if (LoginUtils.isLogin(getActivity())) {
						Intent i = new Intent(getActivity(),
								MyMessageActivity.class);
						i.putExtra(MyMessageActivity.TYPE_KEY, MyMessageActivity.TYPE_MY_COMMENT);
						startActivity(i);
					} else {
						jumpToNextActivity(getActivity(), // 登陆
								LoginActivity.class);
					}

					break;
				case 3:
					// 历史记录
					if (LoginUtils.isLogin(getActivity())) {
						Intent i = new Intent(getActivity(),
								MyHistortyActivity.class);
						startActivity(i);
					} else {
						jumpToNextActivity(getActivity(), // 登陆
								LoginActivity.class);
					}

					break;
				case 4:
					Intent intentFeedback = new Intent(getActivity(),
							FeedbackListActivity.class);
					startActivity(intentFeedback);
					break;

				case 5:// 版本更新
					String type = SharedPreferencesUtils.getSharedPref(
							getActivity(), "versionupdate");
					// A stored "0" is switched to "1" before a user-started update check.
					if (type.equals("0")) {
						SharedPreferencesUtils.setSharedPref(getActivity(),
								"versionupdate", "1");
					}
					CheckUpdateUitls.checkUpdate(getActivity(), true);
					break;
				case 6://我的发布
					// The title is chosen from the "is_login" flag; the uid parameter is empty
					// with no user id and otherwise holds the id encrypted with the private key.
					int titleId = SharedPreferencesUtils.getBoolean(
							getActivity(), "is_login") ? R.string.center_22
							: R.string.center_21;
					openWebsite(
							getString(titleId),
							"http://toutiao.newsportal.example/personal.htm?uid="
									+ (TextUtils.isEmpty(UserUtils
											.getUserId(getActivity()))  ? "" : RSAUtils
											.encryptWithPrivateKey(UserUtils
													.getUserId(getActivity()))));
					break;

				// Any row past 6, that is the appended hot news, opens its own title and link.
				default:
					openWebsite(links.get(position).getTitle(),
							links.get(position).getLinkUrl());
					break;
				}
			}
		});
		return new ViewHolder(cv);
	}

	/**
	 * Only the title is bound; the click actions were fixed when the holder was created.
	 */
	@Override
	public void bindData(final int position, ViewHolder holder,
			HotScrollowNews data) {
		String title = data.getTitle();
		holder.title.setText(title);
	}

	/**
	 * Caches the title view of a row.
	 */
	static class ViewHolder extends MyBaseAdapter.ViewHolder {

		public final TextView title;

		public ViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.title);
		}

	}

	/**
	 * 更新金币数量
	 */
	private void updateCoinNum() {
		// Appends the cached coin number to the label text and shows the coin icon on the left
		// with 20 px padding.
		login_gold_num.setText(String.format(getString(R.string.login_gold_num)
				+ UserUtils.getInstance().getCoinNum()));
		Drawable drawableleft = getResources().getDrawable(R.drawable.list_jbtb);
		login_gold_num.setCompoundDrawablesWithIntrinsicBounds(drawableleft,
				null, null, null);
		login_gold_num.setCompoundDrawablePadding(20);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the invite screen refreshes the coins; other results fall through
		// to the base handling.
		if (requestCode == UPDATE_CONIN && resultCode == Activity.RESULT_OK) {
			updateCoinNum();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a progress dialog while the sign-in URL is requested, then acts on the returned result
	 * code.
	 */
	private class SignInTask extends AsyncTask<String, Integer, ValueResult> {
		private CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			if (pDialog == null) {
				pDialog = new CustomProgressDialog(getActivity(), true);
			}
			pDialog.show();
		}

		@Override
		protected ValueResult doInBackground(String... params) {
			ValueResult valueResult = null;
			valueResult = TopNewsProcess.getVr(params[0]);
			return valueResult;
		}

		@Override
		protected void onPostExecute(ValueResult valueResult) {

			if (pDialog != null) {
				pDialog.close();
			}

			// A null response does nothing, and an empty result shows a failure message. "0" shows
			// the server's message, while "1" shows success and stores the returned value as the
			// coin count; both mark the button signed and record the user and date. Any other code
			// changes nothing.
			if (valueResult != null) {
				if (valueResult.getResult() != null
						&& !TextUtils.isEmpty(valueResult.getResult())) {
					if (valueResult.getResult().equals("0")) {
						BaseActivity.showMsgBox(valueResult.getErrMsg());
						setSignInStatus(true);
						// 记录当前用户已经签到
						SharedPreferences sp = mActivity
								.getSharedPreferences("sign_in",
										Context.MODE_PRIVATE);
						// The user id and the date are committed separately, and
						// checkLocalSignInfo needs both to match before it skips a later request.
						sp.edit()
								.putString("userId",
										UserUtils.getUserId(mActivity))
								.commit();
						// 记录签到日期
						sp.edit()
								.putLong("sign_date",
										System.currentTimeMillis()).commit();
					} else if (valueResult.getResult().equals("1")) {
						BaseActivity.showMsgBox("签到成功");
						UserUtils.getInstance().setCoinNum(
								valueResult.getValue());
						// getString and getResources inside updateCoinNum require the fragment to
						// be attached, and the task can finish after it has been detached.
						if (isAdded()) {
							updateCoinNum();
						}

						setSignInStatus(true);
						// 记录当前用户已经签到
						SharedPreferences sp = mActivity
								.getSharedPreferences("sign_in",
										Context.MODE_PRIVATE);
						sp.edit()
								.putString("userId",
										UserUtils.getUserId(mActivity))
								.commit();
						// 记录签到日期
						sp.edit()
								.putLong("sign_date",
										System.currentTimeMillis()).commit();
					}

				} else {
					BaseActivity.showMsgBox("签到失败,重新操作");
				}
			}
		}
	}

}
