/*
 * Binds a list of NewsInfo items to row views for a ListView. Each row uses either an ad layout
 * (state 4) or a normal layout with no image, one image or a grid of images, depending on the
 * "pic" preference and the Wi-Fi state. While binding, it checks the attached list's last visible
 * row and calls a ScrollEndCallBack near the end, so the caller can load more rows. A popAction
 * attached to a row opens a popup, or a confirm dialog on the favorites screen; its actions run
 * TopNewsProcess calls on a shared executor and report back through a per-row Handler. A favorite
 * tapped while logged out is stored and replayed by myReceiver once the login broadcast arrives.
 */
package com.elraro.news.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.ui.LoginActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * Description: NewsList 适配器
 * 
 */
public class RecomendNewsAdapter extends BaseAdapter implements SectionIndexer,View.OnClickListener {
	/**
	 * Broadcast action that myReceiver waits for; it is registered only while a logged-out
	 * favorite request is pending.
	 */
	private static final String ACTION = "com.newslogin.broadcast";	
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Section labels and their start positions for SectionIndexer; mPositions must stay sorted
	 * ascending for the binary search in getSectionForPosition.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	private HashMap<String, View> conterViewObj = new HashMap<String, View>();
	private int itemImageWidth;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public SharedPreferences mPreferences;
	/**
	 * Callback for the main list, set only by the constructor that takes the callback before the
	 * ListView.
	 */
	private ScrollEndCallBack mScrollEndCallBack=null;
	/**
	 * Callback for the recommend list, set only by the constructor that takes the ListView before
	 * the callback; it fires only for the "elraroUnicomeNews" category.
	 */
	private ScrollEndCallBack mRecommendScrollEndCallBack=null;
	/**
	 * Shared by every dislike click: it is overwritten only when the user is logged in, so
	 * otherwise it keeps its last value, starting from "".
	 */
	private String userid="";
	/**
	 * Holds one pending favorite request (news id, index, encoded user id) saved while logged out;
	 * myReceiver consumes and clears it together with favHashMap_obj.
	 */
	private Map<String, String> favHashMap=new HashMap<String, String>();
	private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();
	/**
	 * Guards against registering myReceiver twice when several favorites are tapped before login
	 * completes.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Overwritten on every getView call, so it holds the most recently bound row, not a selected
	 * one.
	 */
	private NewsInfo newsInfo;
	Activity mActivity;
	ArrayList<NewsInfo> newsList;
	private String newsCategory;
	private ListView mRecommendListView;
	private ListView mListView;
	DisplayImageOptions options;
	public ArrayList<NewsInfo> recommendNewsList=new ArrayList<NewsInfo>();
	public RecomendNewsAdapter(Activity activity, ArrayList<NewsInfo> newsList,String newsCategory) {
		this.mActivity = activity;
		this.newsList=newsList;
		this.newsCategory=newsCategory;
		inflater = LayoutInflater.from(activity);
		initDateHead();
	}
	/**
	 * The two callback constructors differ only in argument order; this one wires the recommend
	 * list, so its mListView parameter ends up in mRecommendListView.
	 */
	public RecomendNewsAdapter(Activity activity, ArrayList<NewsInfo> newsList,String newsCategory,ListView mListView,ScrollEndCallBack scrollEndCallBack) {
		this.mActivity = activity;
		this.newsList=newsList;
		this.newsCategory=newsCategory;
		inflater = LayoutInflater.from(activity);
		mRecommendScrollEndCallBack=scrollEndCallBack;
		mRecommendListView=mListView;
		initDateHead();
	}
	/**
	 * This order (callback before ListView) wires the main list end-of-scroll check instead.
	 */
	public RecomendNewsAdapter(Activity activity, ArrayList<NewsInfo> newsList,String newsCategory,ScrollEndCallBack scrollEndCallBack,ListView mListView) {
		this.mActivity = activity;
		this.newsList=newsList;
		this.newsCategory=newsCategory;
		this.mListView=mListView;
		mScrollEndCallBack=scrollEndCallBack;
		inflater = LayoutInflater.from(activity);
		initDateHead();
	}

	/**
	 * 初始化弹窗的内容
	 */
	private void initPopWindow(final ViewHolder viewhloder,NewsInfo newsInfo){
		// Fills the holder's popup fields; showPop later receives these same views, so this must
		// run before the row's popup is shown.
		View viewPop = inflater.inflate(R.layout.list_item_pop, null);
		viewhloder.popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background drawable is set on the PopupWindow so that outside touches can
		// dismiss it.
		viewhloder.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		viewhloder.popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		viewhloder.btn_pop_close = (ImageView) viewPop.findViewById(R.id.btn_pop_close);
		viewhloder.tv_pop_favor = (TextView) viewPop.findViewById(R.id.tv_pop_favor);
		viewhloder.tv_pop_dislike = (TextView) viewPop.findViewById(R.id.tv_pop_dislike);
	}
	/**
	 * Starts with empty section lists. Preferences are read only when an Activity was given, and
	 * getView fetches them again if they are still null.
	 */
	private void initDateHead() {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
		if(mActivity!=null){
			mPreferences = PreferenceManager
					.getDefaultSharedPreferences(mActivity.getApplicationContext());
		}
	}
	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsInfo getItem(int position) {
		// Returns null for an empty list; a position beyond the end of a non-empty list still
		// throws from ArrayList.get.
		return (newsList == null || newsList.size() == 0 ? null : newsList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewhloder;
		// getView is only called for positions below getCount, so newsList is non-null here.
		newsInfo = newsList.get(position);
		if(mPreferences==null){
			mPreferences = PreferenceManager
					.getDefaultSharedPreferences(mActivity.getApplicationContext());
		}
		
		// Recycled rows reuse the ViewHolder stored in the tag; every visibility below is set
		// again for each row, so no state from the previous item leaks through.
		if (convertView == null) {
			viewhloder = new ViewHolder();
			convertView = inflater.inflate(R.layout.news_listitem, null, false);
			viewhloder.title = (TextView) convertView.findViewById(R.id.news_title);
			viewhloder.news_image = (ImageView) convertView.findViewById(R.id.news_image);
			viewhloder.gridView = (GridView) convertView.findViewById(R.id.news_gridview);
			// The image grid is made inert so touches fall through to the row itself.
			viewhloder.gridView.setClickable(false);
			viewhloder.gridView.setPressed(false);
			viewhloder.gridView.setEnabled(false);
			
			viewhloder.state_image = (ImageView) convertView.findViewById(R.id.state_image);
			viewhloder.news_siteResourse = (TextView) convertView.findViewById(R.id.news_siteResourse);
			viewhloder.news_time = (TextView) convertView.findViewById(R.id.news_time);
			viewhloder.AD_image = (ImageView) convertView.findViewById(R.id.AD_image);
			viewhloder.title_layout = (RelativeLayout) convertView.findViewById(R.id.title_layout);
			viewhloder.news_siteInfo = (LinearLayout) convertView.findViewById(R.id.news_siteInfo);
			viewhloder.webView = (WebView) convertView.findViewById(R.id.news_webview);
			viewhloder.title_news_img = (LinearLayout) convertView.findViewById(R.id.title_news_img);
			convertView.setTag(viewhloder);
		} else {
			viewhloder = (ViewHolder) convertView.getTag();
		}
		
		if(newsInfo!=null){
			// The "pic" setting controls images: "show" or an empty value always loads, "whenwifi"
			// loads only on Wi-Fi, and any other value hides them.
			String pic = SharedPreferencesUtils.getString(mActivity, "pic");
			if(newsInfo.getTitle() != null && !TextUtils.isEmpty(newsInfo.getTitle())){
				viewhloder.title.setVisibility(View.VISIBLE);
				viewhloder.title.setText(newsInfo.getTitle().trim());
			}else{
				// Visibility is left unchanged in this branch, so an empty title keeps the
				// visibility of the recycled view.
				viewhloder.title.setText("");
			}
			
			//读过的新闻改变标题颜色
			if(newsInfo.isRead()){
				viewhloder.title.setTextColor(mActivity.getResources().getColor(R.color.newsite_gary));
			}else{
				viewhloder.title.setTextColor(mActivity.getResources().getColor(R.color.black));
			}
			
			// State 4 marks an ad row: only the full-width banner is shown, and the other image
			// views and the site/time block are hidden.
			if(newsInfo.getState() == 4){
				//广告
				if(newsInfo.getImage() != null && !TextUtils.isEmpty(newsInfo.getImage())){
					//非wifi环境不显示图片
					ViewGroup.LayoutParams para = viewhloder.AD_image
							.getLayoutParams();
					para.width = NewsApplication.screenWidth;
					// The banner keeps a 6:1 ratio, e.g. a screen width of 720 px gives a height
					// of 120 px.
					para.height = para.width / 6;
					viewhloder.AD_image.setLayoutParams(para);
					boolean isWifi = NetworkUtil.isWifi(mActivity);
					
					if(pic != null){
						if(pic.equals("show") || pic.length() == 0){
							AsynImageLoader.getInstance().showImageAsyn(
									viewhloder.AD_image,
									newsInfo.getImage(), R.drawable.nopic);
							viewhloder.AD_image.setVisibility(View.VISIBLE);
						}else if(isWifi && pic.equals("whenwifi")){
							AsynImageLoader.getInstance().showImageAsyn(
									viewhloder.AD_image,
									newsInfo.getImage(), R.drawable.nopic);
							viewhloder.AD_image.setVisibility(View.VISIBLE);
						}else{
							viewhloder.AD_image.setVisibility(View.GONE);
						}
					}
				}else{
					viewhloder.AD_image.setVisibility(View.GONE);
				}
				viewhloder.news_image.setVisibility(View.GONE);
				viewhloder.gridView.setVisibility(View.GONE);
				viewhloder.news_siteInfo.setVisibility(View.GONE);
				viewhloder.webView.setVisibility(View.GONE);
				
			}else{
				//普通新闻
				if (newsInfo.getImgSids() != null && newsInfo.getImgSids().length > 0) {
					//非wifi环境不显示图片
					if(pic != null){
						if (pic.equals("show") || pic.length() == 0) {
							parseImageArray(viewhloder, newsInfo.getImgSids());
						} else if (pic.equals("whenwifi") && NetworkUtil.isWifi(mActivity)){
							parseImageArray(viewhloder, newsInfo.getImgSids());
						}else{
							viewhloder.news_image.setVisibility(View.GONE);
							viewhloder.gridView.setVisibility(View.GONE);
							viewhloder.webView.setVisibility(View.GONE);
						}
					}else{
						viewhloder.news_image.setVisibility(View.GONE);
						viewhloder.gridView.setVisibility(View.GONE);
						viewhloder.webView.setVisibility(View.GONE);
					}
				}else{
					viewhloder.news_image.setVisibility(View.GONE);
					viewhloder.gridView.setVisibility(View.GONE);
					viewhloder.webView.setVisibility(View.GONE);
				}
				viewhloder.news_siteInfo.setVisibility(View.VISIBLE);
				viewhloder.AD_image.setVisibility(View.GONE);
			}
			
			if (Integer.valueOf(newsInfo.getState()) != null && newsInfo.getState() != 0) {
				viewhloder.state_image.setVisibility(View.VISIBLE);
				// Only states 1 to 3 set an icon. Any other non-zero state shows state_image with
				// no drawable.
				showStateImage(viewhloder,newsInfo.getState());
			}else{
				viewhloder.state_image.setVisibility(View.GONE);
			}
			if (newsInfo.getSite() != null && !TextUtils.isEmpty(newsInfo.getSite())) {
				viewhloder.news_siteResourse.setText(newsInfo.getSite());
				// Rows without a state icon (state 0 or 4) get explicit pixel margins on the site
				// label so it lines up without the icon.
				if (Integer.valueOf(newsInfo.getState()) == null || newsInfo.getState() == 0 || newsInfo.getState() == 4) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(17, 0, 5, 0);
					viewhloder.news_siteResourse.setLayoutParams(lp);
				}
			}
			if (newsInfo.getTime() != null && !TextUtils.isEmpty(newsInfo.getTime())){
				viewhloder.news_time.setText(newsInfo.getTime());		
			}
		}else{
			viewhloder.title.setVisibility(View.VISIBLE);
			viewhloder.title.setText("未找到相关微频道");
		}
		
		if(mListView != null){
			// The callback fires only when the last visible row is the second-to-last item: with
			// 10 items, 8 passes (8 > 7 and 8 < 9), while 7 and 9 do not.
			int currentpostion=mListView.getLastVisiblePosition();
			if(currentpostion>getCount()-3&&currentpostion<(getCount()-1)&&currentpostion<=getCount()){
				// The row position being bound is passed on, not the last visible position.
				mScrollEndCallBack.onScrollendCall(position);
			}
		}
		// The recommend-list callback fires only for the "elraroUnicomeNews" category, and uses the
		// same second-to-last-row rule. newsCategory must be non-null when mRecommendListView is
		// set.
		if(mRecommendListView != null && newsCategory.equals("elraroUnicomeNews")){
			int currentpostion=mRecommendListView.getLastVisiblePosition();
			if(currentpostion>getCount()-3&&currentpostion<(getCount()-1)&&currentpostion<=getCount()){
				mRecommendScrollEndCallBack.onScrollendCall(position);
			}
		}
		return convertView;
	}
	@Override
	public Object[] getSections() {
		// Returns the section labels as an Object array in list order.
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Sections outside the range of mPositions map to -1.
		if (section >= 0 && section < mPositions.size()) {
			return mPositions.get(section);
		} else {
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// Finds the last section start at or before position. With starts [0, 5, 9] and position
		// 7, binarySearch returns -3 (insertion point 2), and -(-3) - 2 gives section 1.
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	/**
	 * Re-binds the visible rows so the read/unread title colors are reapplied after
	 * NewsInfo.isRead changes.
	 */
	public void refreshColor() {
		notifyDataSetChanged();
	}
	/**
	 * Implemented by the owner of the ListView to load more items when getView finds the list
	 * scrolled near its end.
	 */
	public interface ScrollEndCallBack{
		void onScrollendCall(int currentitem);
	}
	/**
	 * Caches the row's child views in the convert view's tag; the popup fields are filled later by
	 * initPopWindow, not by getView.
	 */
	class ViewHolder {
		TextView title;
		ImageView news_image;
		ImageView state_image;
		TextView news_siteResourse;
		TextView news_time;
		ImageView AD_image;
		private RelativeLayout title_layout;
		LinearLayout news_siteInfo;
		ArrayList<NewsInfo> newsList;
		GridView  gridView;
		NewsListGridAdapter  newsListGridAdapter;
		private PopupWindow popupWindow;
		private ImageView btn_pop_close;
		private TextView tv_pop_favor;
		private TextView tv_pop_dislike;
		private WebView webView;
		private LinearLayout title_news_img;
	}

	/**
	 * 多图
	 * @param viewhloder
	 * @param imageArray
	 */
	public void parseImageArray(ViewHolder viewhloder, String[] imageArray){
		// Each thumbnail is one third of the screen width minus 40 dp, e.g. (1080 - 120) / 3 = 320
		// px at density 3.
		itemImageWidth = (NewsApplication.screenWidth - UtilTools.dip2px(mActivity, 40)) / 3;
		if(imageArray.length != 0){
				// Three or more images use the grid adapter with all of them; one or two show only
				// the first image.
				if (imageArray.length >= 3) {
					viewhloder.news_image.setVisibility(View.GONE);
					viewhloder.gridView.setVisibility(View.VISIBLE);
					viewhloder.newsListGridAdapter = new NewsListGridAdapter(
							mActivity, imageArray);
					viewhloder.gridView.setAdapter(viewhloder.newsListGridAdapter);
					viewhloder.webView.setVisibility(View.GONE);
					viewhloder.title_news_img.setVisibility(View.GONE);
				}else {
					viewhloder.gridView.setVisibility(View.GONE);
					viewhloder.title_news_img.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewhloder.news_image.getLayoutParams();
					para.height = UtilTools.dip2px(mActivity, 78);
					para.width = itemImageWidth;
					viewhloder.news_image.setLayoutParams(para);
					viewhloder.news_image.setVisibility(View.VISIBLE);
					// A first image ending in ".gif" is loaded into the WebView instead of the
					// ImageView, so it can play.
					if (imageArray[0].endsWith(".gif")) {
						viewhloder.webView.setVisibility(View.VISIBLE);
						viewhloder.webView.loadUrl(imageArray[0]);
						viewhloder.news_image.setVisibility(View.GONE);
					} else {
						AsynImageLoader.getInstance().showImageAsyn(
								viewhloder.news_image,
								imageArray[0], R.drawable.nopic);
						viewhloder.webView.setVisibility(View.GONE);
					}	
				}
		}else{
			viewhloder.news_image.setVisibility(View.GONE);
			viewhloder.gridView.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Flags outside 1 to 3 clear the icon. The caller has already made the image visible.
	 */
	private void showStateImage(ViewHolder viewhloder,int flag) {
		switch (flag) {
		case 1:
			viewhloder.state_image
					.setImageResource(R.drawable.list_ding);
			break;
		case 2:
			viewhloder.state_image
					.setImageResource(R.drawable.list_jian);
			break;
		case 3:
			viewhloder.state_image
					.setImageResource(R.drawable.list_re);
			break;
		default:
			viewhloder.state_image.setImageDrawable(null);
			break;
		}
	}
	@Override
	public void onClick(View arg0) {
	}
	public void showPop(View parent, int x,int y,int postion,final NewsInfo newsInfo,final PopupWindow popupWindow,TextView tv_pop_favor,TextView tv_pop_dislike,ImageView btn_pop_close,final Handler mCollectHandler) {
		
		// Gravity 0 with the tapped view's screen coordinates places the popup at the view's
		// top-left corner.
		popupWindow.showAtLocation(parent,0,x,y);
		popupWindow.setFocusable(true); //popwindow要获取焦点,才有效果
		// Focus and outside touch are set after showing, and update() applies them to the popup
		// that is already showing.
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		
		// The favorite label and icon reflect NewsInfo.isFav when the popup opens; the Handler
		// later toggles them from the label text, not from isFav.
		if(newsInfo.isFav()){
			tv_pop_favor.setText("取消收藏");
			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.list_scd_pre);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_pop_favor.setCompoundDrawables(null , drawable, null, null);  
		}else{
			tv_pop_favor.setText("收藏");
			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.list_scd);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_pop_favor.setCompoundDrawables(null , drawable, null, null);  
		}		
		btn_pop_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//关闭PopupWindow
				popupWindow.dismiss();
			}
		});
		
		tv_pop_favor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A logged-in user's favorite request runs at once on the shared executor, and its
				// result reaches mCollectHandler.
				if (SharedPreferencesUtils.getBoolean(mActivity, "is_login")) {
					//已经登陆
					ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
						@Override
						public void run() {
							// The stored "mi_id" (defaulting to the string "null") is passed
							// through RSAUtils.decrypt and then RSAUtils.encrypt before it is
							// sent.
							TopNewsProcess.addFav(newsInfo.getId(), newsInfo.getIndex(),RSAUtils.encrypt(RSAUtils.decrypt(mPreferences.getString("mi_id", "null"))), mCollectHandler);
						}
					});
				} else{
					// Logged out: only one pending request is kept, so a second tap before login
					// replaces the first one's values.
					favHashMap.put("newsid", newsInfo.getId());
					favHashMap.put("newsindex", newsInfo.getIndex());
					favHashMap.put("userid", RSAUtils.encrypt(RSAUtils.decrypt(mPreferences.getString("mi_id", "null"))));
					favHashMap_obj.put("mCollectHandler", mCollectHandler);
					IntentFilter filter = new IntentFilter();
					filter.addAction(ACTION);
					if (!receiverRegistered) {
						mActivity.registerReceiver(myReceiver, filter);
						receiverRegistered = true;
					}
					popupWindow.dismiss();
					// The popup is dismissed before opening LoginActivity; the saved request is
					// replayed when myReceiver gets the ACTION broadcast.
					jumpToNextActivity(mActivity, LoginActivity.class);
				}
			}
		});
		
		tv_pop_dislike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The device "guid" is always sent, and the user id is added only for logged-in
				// users.
				final String uid = SharedPreferencesUtils.getString(mActivity, "guid");
				if(SharedPreferencesUtils.getBoolean(mActivity, "is_login")){
					userid = SharedPreferencesUtils.getString(mActivity, "mi_id");
				}
				ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
					@Override
					public void run() {
						TopNewsProcess.dislike(newsInfo.getId(), newsInfo.getIndex(),uid, userid, mCollectHandler);
						
					}
				});
			}
		});
		
	}
	
	/**
	 * Click listener for a row's menu button: it owns the row's popup views and its own Handler,
	 * which updates that row after server replies.
	 */
	public class popAction implements View.OnClickListener{
        int position;
        NewsInfo newsInfo;
        ViewHolder viewhloder;
        
        public popAction(int position,NewsInfo newsInfo,ViewHolder viewhloder){
            this.position=position;
            this.newsInfo=newsInfo;
            this.viewhloder=viewhloder;
    		// Builds the popup once, when the listener is created, and reuses it for every click.
    		initPopWindow(viewhloder, newsInfo);
        }
		@Override
		public void onClick(View v) {
			int[] location=new int[2];
            v.getLocationOnScreen(location);
            int x=location[0];
            int y=location[1];
			// On the favorites screen a click asks for confirmation to remove the item instead of
			// opening the popup.
			if(!TextUtils.isEmpty(newsCategory) && newsCategory.equals("MyFavNewsActivity")){
				ConfirmExit(mActivity,mActivity,mCollectHandler,newsInfo);
			}else{
				showPop(v,x,y,position, newsInfo, viewhloder.popupWindow, viewhloder.tv_pop_favor, viewhloder.tv_pop_dislike, viewhloder.btn_pop_close,mCollectHandler);
			}
		}
		
		
		/**
		 * A Handler created with no arguments binds to the Looper of the thread that creates the
		 * popAction, so the UI updates below run on that thread.
		 */
		Handler mCollectHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Code 1 is a successful favorite toggle: on the favorites screen the item is
					// removed; elsewhere the label text decides whether it was a remove or an add.
					if (!TextUtils.isEmpty(newsCategory) && newsCategory.equals("MyFavNewsActivity")) {
						Toast.makeText(mActivity, "取消收藏成功!",Toast.LENGTH_SHORT).show();
						newsList.remove(newsInfo);
						notifyDataSetChanged();
					}else if(viewhloder.tv_pop_favor.getText().toString().equals("取消收藏")){
						Toast.makeText(mActivity, "取消收藏成功!",Toast.LENGTH_SHORT).show();
						viewhloder.tv_pop_favor.setText("收藏");
						Drawable drawable = mActivity.getResources().getDrawable(R.drawable.list_scd);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						viewhloder.tv_pop_favor.setCompoundDrawables(null , drawable, null, null);  
					}else{
						Toast.makeText(mActivity, "收藏成功!",Toast.LENGTH_SHORT).show();
						viewhloder.tv_pop_favor.setText("取消收藏");
						Drawable drawable = mActivity.getResources().getDrawable(R.drawable.list_scd_pre);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						viewhloder.tv_pop_favor.setCompoundDrawables(null , drawable, null, null);  
					}
					break;
				case 0:
					Toast.makeText(mActivity, "收藏失败!",Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(mActivity, "操作失败!",Toast.LENGTH_SHORT).show();
					break;
				case 3:
					// Code 3 removes the row's news item, then closes the popup.
					newsList.remove(newsInfo);
					viewhloder.popupWindow.dismiss();
                    notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Starts the given Activity class with a plain explicit Intent from the given context.
	 */
	public static void jumpToNextActivity(Context context,Class<?> activity){
		Intent intent = new Intent(context,activity);
		context.startActivity(intent);
	}
	//确认移除
	public void ConfirmExit(final Activity activity, final Context context,
			final Handler mCollectHandler, final NewsInfo newsInfo) {
		// 实例化自定义Dialog
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(R.layout.layout_exit_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		float density = context.getResources().getDisplayMetrics().density;
		// The dialog is the screen width minus 40 dp, e.g. 1080 - 40 × 3 = 960 px.
		int width = (int) (widthPixels - 40 * density);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout, params);
		dialog.show();
		layout.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The user id is decoded on the UI thread and encoded again inside the
						// task; a code-1 reply then lets the Handler remove the item on the
						// favorites screen.
						final String userId = RSAUtils.decrypt(mPreferences.getString("mi_id", "null"));
						ResourcePool.getInstance().getExecutorService().execute(new Runnable() {	
							@Override
							public void run() {		
								TopNewsProcess.addFav(newsInfo.getId(), newsInfo.getIndex(), RSAUtils.encrypt(userId), mCollectHandler);
							}
						});
					}
				});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

	}
	
	public void getGifImage(String url,final GifView gif_movie,final ImageView netork_imageView_unnetwork){
		// A new AsyncHttpClient replaces the field on every call.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
		@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
			if(bytes != null && gif_movie != null){
				gif_movie.setVisibility(View.VISIBLE);
				gif_movie.setGifImage(bytes);
				netork_imageView_unnetwork.setVisibility(View.GONE);
				// The bytes are decoded a second time as a Movie only to read the GIF's size for
				// layout.
				Movie mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
				if (mMovie != null) {
				int imageWidth=mMovie.width();
				int imageHeight=mMovie.height();
				// The height is scaled for a fixed width of 1000 px, e.g. a 500×250 GIF gives 1000
				// / 500 × 250 = 500.
				int imgWidth=(int) (1000/(float)imageWidth*imageHeight);										
				gif_movie.setShowDimension(1000, imgWidth);
				gif_movie.setLayoutParams(new LinearLayout.LayoutParams(1000,imgWidth));
				}
			}else{
				gif_movie.setVisibility(View.GONE);
				netork_imageView_unnetwork.setVisibility(View.VISIBLE);
			}
		  }

		  @Override
		  public void onFailure(int i, Header[] headers, byte[] bytes,Throwable throwable) {
			  
		  }
		});
	}
	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters at once, so each registration handles one login broadcast;
			// receiverRegistered is reset so a later logged-out tap can register again.
			mActivity.unregisterReceiver(this);
			receiverRegistered = false;
			// 登录后补做之前保存的收藏请求
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {	
				@Override
				public void run() {	
					// The request is replayed only if a favorite was saved; both maps are cleared
					// afterwards so the same request is not sent twice.
					if (favHashMap != null && favHashMap.size() > 0) {
						TopNewsProcess.addFav(favHashMap.get("newsid"),
								favHashMap.get("newsindex"), RSAUtils.encrypt(RSAUtils.decrypt(mPreferences.getString("mi_id", "null"))),
								favHashMap_obj.get("mCollectHandler"));
						favHashMap.clear();
						favHashMap_obj.clear();
					}
				}
			});

		}

	};

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the list afterwards.
	 */
	public void resetData(ArrayList<NewsInfo> recommendNewsList) {
		this.newsList=recommendNewsList;
	}

}
