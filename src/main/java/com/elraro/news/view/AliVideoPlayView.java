/*
 * A RelativeLayout that shows a video's cover image, title and length, and plays the video in an
 * AliVcMediaPlayer drawn on a SurfaceView it builds on demand. It adds a tap-toggled control bar,
 * a seek bar, swipe volume, fullscreen by moving itself into the window's decor view, and a
 * five-second ad overlay after completion. Control runs setVideo → initSurface → surfaceCreated →
 * startToPlay, after which the player's listeners drive the UI; stop destroys the player and
 * restores the cover. The host must forward onPause, onResume and onDestroy. A second Handler
 * counts watched seconds and reports a coin reward once per title when a stored watch ratio is
 * reached.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elraro.news.R;
import com.elraro.news.entity.Video;
import com.elraro.news.entity.VideoAD;
import com.elraro.news.entity.VideoLog;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.IVideoNewsDetailFragment;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnClickListener so that the single onClick below serves every button that initView
 * wires to this view.
 */
public class AliVideoPlayView extends RelativeLayout implements View.OnClickListener {

	public static final int CMD_PAUSE = 3;
	public static final int CMD_RESUME = 4;
	public static final int CMD_SEEK = 6;
	public static final int CMD_START = 1;
	public static final int CMD_STOP = 2;
	public static final int CMD_VOLUME = 5;
	private static final int FULL_CONTAINER_ID = 100;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_RESUME = 4;
	public static final int STATUS_START = 1;
	public static final int STATUS_STOP = 2;
	public static final String TAG = "AliVideoPlayView";

	/**
	 * Null whenever no player exists. startToPlay creates it, and stop destroys it and sets it
	 * back to null, so most methods test it before use.
	 */
	private AliVcMediaPlayer mPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceView mSurfaceView = null;
	private SeekBar mSeekBar = null;
	private TextView mCurDurationView;
	private TextView mTotalTime;
	private TextView mErrInfoView;
	private LinearLayout mCtrollBarLayout;
	private ImageView mExpandBtn;
	private ImageView mShrinkBtn;

	/**
	 * Set to false by onExpend and to true by onShrink. onKeyDown and the completion handler read
	 * it to decide whether fullscreen must be left first.
	 */
	private boolean isPortrait = true; // true 竖屏 ,false 横屏
	private ImageView mPauseBtn;

	private ImageView mPlayBtn;
	/**
	 * Cleared when the user starts dragging the seek bar and set again by
	 * VideoSeekCompletelistener, so the one-second ticker does not move the thumb under the
	 * finger.
	 */
	private boolean mEnableUpdateProgress = true;
	private TextView mTipView;
	/**
	 * Last position in milliseconds, stored by onDestroy and getCurSeekPos. When it is nonzero,
	 * startToPlay seeks to it right after creating a new player.
	 */
	private int mPosition = 0;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Set by a back press in portrait and cleared by start. While it is set, onPause and onResume
	 * leave the player alone.
	 */
	private boolean isStopPlayer = false;
	/**
	 * 声音
	 */
	private int mVolumn = 50;

	/**
	 * 是否处于暂停状态
	 */
	private boolean isPausePlayer = false;
	/**
	 * Separates a pause from the pause button from one made by onPause, so that onResume restarts
	 * only the latter.
	 */
	private boolean isPausedByUser=false;

	/**
	 * 当前activity 是否在前台运行
	 */
	private boolean isCurrentRunningForeground = true;

	/**
	 * Must be an Activity for fullscreen, status bar and orientation changes, because those
	 * methods cast it. resetContext replaces it.
	 */
	public Context context;

	private View mCompleteLy;
	public ImageView videoImage;

	/** 网络图片加载 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private RelativeLayout item_video_adver;
	public ImageView videoAdverImage;
	public TextView videoTitle;
	public TextView videoToTalTime;
	public ImageView videoPlayBtn;
	private TextView adverTime;

	/**
	 * Set through setVideo. stop, the surface callbacks, the click handlers and the coin counter
	 * read its title and paths, so it must be set before playback begins.
	 */
	public Video video;
	private OnAliVideoListener videoListener;
	/**
	 * Created fresh by each initSurface and fed from the surface's touch listener.
	 */
	private GestureDetector mGestureDetector;

	public AliVideoPlayView(Context context) {
		super(context);
		init(context);
	}

	public AliVideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}





	/**
	 * Holds one listener only; a second call replaces the first.
	 */
	public void addOnAliVideoListener(OnAliVideoListener videoListener){
		this.videoListener=videoListener;
	};
	/**
	 * When set, the initial play button calls it instead of initSurface, leaving the start of
	 * playback to the caller.
	 */
	private OnPalyActionListener playAcListener;
	private FrameLayout frameContainer;

	public void setOnPlayActionListener(OnPalyActionListener playAcListener){
		this.playAcListener = playAcListener;
	}
	/**
	 * 当切换界面之后需要重置
	 * @param context
	 */
	public void resetContext(Context context){
		// Later fullscreen, share, log and activity-start calls use this new context.
		this.context = context;
	}

	private boolean isDetail = false;
	/**
	 * Detail mode keeps the title hidden in every place that would otherwise show it, and it drops
	 * playAcListener so the initial play button falls back to initSurface.
	 */
	public void setVideoDetailFlag(boolean is){
		this.isDetail = is;
		this.playAcListener = null;
		if(videoTitle!=null)
			videoTitle.setVisibility(View.GONE);
	}

	/**
	 * The context is assigned first because acquireWakeLock and initView both read it.
	 */
	public void init(Context context){
		this.context = context;
		// The screen-bright wake lock is taken at construction and held until onDestroy releases
		// it.
		acquireWakeLock();
		initView();
		//分享积分
		getCoin();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Inflates the item layout into this view itself, so every findViewById below searches its
		// own children.
		LayoutInflater.from(context).inflate(R.layout.item_video_child,
				this);

		frameContainer = (FrameLayout)findViewById(R.id.GLViewContainer);
		videoTitle = (TextView) findViewById(R.id.xvideo_tv_title);
		videoImage = (ImageView) findViewById(R.id.xvideo_video_image);
		videoToTalTime = (TextView) findViewById(R.id.xvideo_tv_time);
		videoPlayBtn = (ImageView) findViewById(R.id.xvideo_init_play_btn);
		mPauseBtn = (ImageView) findViewById(R.id.xvideo_pause_btn);
		mPlayBtn = (ImageView) findViewById(R.id.xvideo_play_btn);
		mCtrollBarLayout = (LinearLayout) findViewById(R.id.controller_layout);
		mCurDurationView = (TextView) findViewById(R.id.currentTime);
		mSeekBar = (SeekBar) findViewById(R.id.progress);
		mTotalTime = (TextView) findViewById(R.id.total_duration);
		mExpandBtn = (ImageView) findViewById(R.id.btn_expand);
		mShrinkBtn = (ImageView) findViewById(R.id.btn_shrink);
		mCompleteLy = findViewById(R.id.xvideo_complete_layout);
		item_video_adver = (RelativeLayout) findViewById(R.id.item_vido_view);
		mErrInfoView = (TextView) findViewById(R.id.error_info);
		mTipView = (TextView) findViewById(R.id.text_tip);

		videoImage.setOnClickListener(this);
		videoPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mExpandBtn.setOnClickListener(this);
		mShrinkBtn.setOnClickListener(this);
		findViewById(R.id.xvideo_reset_play_btn).setOnClickListener(this);
		findViewById(R.id.xvideo_share_btn).setOnClickListener(this);

		// ImageLoader is a process-wide singleton, so each view instance passes this configuration
		// to the shared loader. The memory cache is an eighth of the app memory class (see
		// getMemoryCacheSize).
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)// 设置线程的优先级
				.threadPoolSize(3)
				.memoryCacheSize(getMemoryCacheSize(context)) // 设置内存缓存大小
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置磁盘缓存文件名称
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Covers are cached in memory only, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Resets the view to its cover state for the new item. A player that is already running is not
	 * touched here.
	 */
	public void setVideo(Video video){
		this.video = video;
		initViewParam();
	}
	public Video getVideo(){
		return this.video;
	}

	/**
	 * Puts the view back into the cover state and hides the controls, the completion layout, the
	 * error text and the buffering tip. With no video, the text is cleared and the play button is
	 * hidden.
	 */
	private void initViewParam(){
		showOrHiddenInitUI(true);
		if(video==null){
			videoTitle.setText("");
			videoTitle.setVisibility(View.GONE);
			videoToTalTime.setText("");
			videoToTalTime.setVisibility(View.GONE);
			AsynImageLoader.showImageAsyn(videoImage, "", R.drawable.list_spmr2);
			videoPlayBtn.setVisibility(View.GONE);
		}else{
			videoTitle.setText(video.getTitle());
			if(!TextUtils.isEmpty(video.getImagePath())){
				// The gradient goes behind the title only once the cover has loaded. It is removed
				// when loading starts, and the placeholder is shown on start and on failure.
				imageLoader.displayImage(video.getImagePath(), videoImage, options, new SimpleImageLoadingListener(){


					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Drawable viewDrawable = context.getResources().getDrawable(R.drawable.gradient_text_bg);
						videoTitle.setBackgroundDrawable(viewDrawable);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						videoImage.setImageResource(R.drawable.list_spmr2);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						videoImage.setImageResource(R.drawable.list_spmr2);
						videoTitle.setBackgroundDrawable(null);
					}


				});
			}else{
				videoTitle.setBackgroundDrawable(null);
			}

			// The total time is held in seconds, so it is scaled to milliseconds for getShowTime;
			// for example, 125 becomes 125000, shown as "02:05". When it is zero, the label's text
			// and visibility stay as they were.
			if(video.getTotalTime()!=0){
				videoToTalTime.setText(""+ getShowTime(video.getTotalTime() * 1000));
				videoToTalTime.setVisibility(View.VISIBLE);
			}
		}
		mPauseBtn.setVisibility(View.GONE);
		mPlayBtn.setVisibility(View.GONE);
		mCtrollBarLayout.setVisibility(View.GONE);
		mCompleteLy.setVisibility(View.GONE);
		mErrInfoView.setVisibility(View.GONE);
		mTipView.setVisibility(View.GONE);
	}
	/**
	 * true restores the cover, the play button and the title (except in detail mode). false hides
	 * these and the length label too, so the surface shows through.
	 */
	private void showOrHiddenInitUI(boolean isshow){
		if(isshow){
			videoImage.setVisibility(View.VISIBLE);
			if(isDetail){
				videoTitle.setVisibility(View.GONE);
			}else{
				videoTitle.setVisibility(View.VISIBLE);
			}
			videoPlayBtn.setVisibility(View.VISIBLE);
		}else{
			videoImage.setVisibility(View.GONE);
			videoToTalTime.setVisibility(View.GONE);
			videoTitle.setVisibility(View.GONE);
			videoPlayBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Each scroll step whose finger moves more than 0.5 px vertically changes volume by one. The
	 * direction comes from the gesture's start point e1, not from the last step: a finger above
	 * its start raises volume, below it lowers volume.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (e1.getY()-e2.getY()>0.5) {
				if (Math.abs(distanceY) > 0.5) {
					onVolumeSlide(1);
				}
			}
			if (e1.getY()-e2.getY()<0.5) {
				if (Math.abs(distanceY) > 0.5) {
					onVolumeSlide(-1);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
/**
 * Clamps to 0..100 before passing the value to the player. For example, 100 plus 1 stays 100.
 * Without a player the slide is ignored.
 */
private void onVolumeSlide(int vol) {
		
		if (mPlayer != null) {
			mVolumn += vol;
			
			if (mVolumn > 100)
				mVolumn  = 100;
			if (mVolumn < 0) 
				mVolumn  = 0;
			
			mPlayer.setVolume(mVolumn);
		}
	}
	/**
	 * Reuses an existing lock object. releaseWakeLock nulls the field, so the next acquire builds
	 * a new one.
	 */
	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"SmsSyncService.sync() wakelock.");
		}
		mWakeLock.acquire();
	}
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}


	
	/**
	 * Skipped while the user drags, so the ticker does not fight the thumb.
	 */
	private void update_progress(int ms) {
		if (mEnableUpdateProgress) {
			mSeekBar.setProgress(ms);
		}
	}
		
	/**
	 * The control bar and the title appear and disappear together; in detail mode the title stays
	 * hidden.
	 */
	private void show_progress_ui(boolean bShowPause) {
		
		if (bShowPause) {
			mCtrollBarLayout.setVisibility(View.VISIBLE);
			if(isDetail){
				videoTitle.setVisibility(View.GONE);
			}else{
				videoTitle.setVisibility(View.VISIBLE);
			}
		} else {
			mCtrollBarLayout.setVisibility(View.GONE);
			videoTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The pause button is shown while playing and the play button while paused. Passing false,
	 * false hides both.
	 */
	private void show_pause_ui(boolean bShowPauseBtn, boolean bShowReplayBtn) {
		mPauseBtn.setVisibility(bShowPauseBtn == true ? View.VISIBLE
				: View.GONE);
		mPlayBtn.setVisibility(bShowReplayBtn == true ? View.VISIBLE
				: View.GONE);
	}
	
	private void show_buffering_ui(boolean bShowTip) {
		mTipView.setVisibility(bShowTip == true ? View.VISIBLE : View.GONE);
		String strValue ="缓冲中...";
		mTipView.setText(strValue);
	}
	
	/**
	 * Rounds milliseconds to the nearest second. For example, 185600 gives 186 s, shown as
	 * "03:06". Minutes are not folded into hours, so 3700 s shows as "61:40". The seek bar works
	 * in milliseconds, with 10 s key steps.
	 */
	private void update_total_duration(int ms) {
		int totalSeconds = (int)(ms / 1000.0f + 0.5f);
		int totalMinutes = totalSeconds / 60;
		int leftSeconds = totalSeconds % 60;
		String strTime = totalMinutes / 10 == 0 ? ("0" + totalMinutes) : ("" + totalMinutes);
		strTime += ":";
		strTime += (leftSeconds / 10 == 0) ? ("0" + leftSeconds) : ("" + leftSeconds);
		mTotalTime.setText(strTime);
		mSeekBar.setMax(ms);
		mSeekBar.setKeyProgressIncrement(10000);
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		// 拖动滚动条后调用seekTo移位
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Runs on user drags and ticker updates alike, using the same rounding as the
				// total label.
				public void onProgressChanged(SeekBar seekbar, int p, boolean fromuser) {
					int totalSeconds = (int)(p / 1000.0f + 0.5f);
					int totalMinutes = totalSeconds / 60;
					int leftSeconds = totalSeconds % 60;
					String strTime = totalMinutes / 10 == 0 ? ("0" + totalMinutes) : ("" + totalMinutes);
					strTime += ":";
					strTime += (leftSeconds / 10 == 0) ? ("0" + leftSeconds) : ("" + leftSeconds);
					mCurDurationView.setText(strTime);
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					mEnableUpdateProgress = false;

				}

				// Seeks once, on release. Ticker updates resume only when the player reports that
				// the seek has completed.
				public void onStopTrackingTouch(SeekBar seekBar) {
					int ms = seekBar.getProgress();
					mPlayer.seekTo(ms);

				}
			});
	
	}
	
	/**
	 * Asking to hide an error that is already hidden returns early. Otherwise the text is set and
	 * drawn in opaque red (ARGB 0xffff0000).
	 */
	private void report_error(String err, boolean bshow) {
		if (mErrInfoView.getVisibility() == View.GONE && !bshow)
			return;
			
		mErrInfoView.setVisibility(bshow ? View.VISIBLE : View.GONE);
		mErrInfoView.setText(err);
		mErrInfoView.setTextColor(0xffff0000);
	}

	/**
	 * Only one view plays at a time: any other view registered in NewsApplication is stopped
	 * before this one takes its place. A new SurfaceView replaces the container's children, and
	 * playback begins later from surfaceCreated.
	 */
	public void initSurface(){

		if(NewsApplication.aliVideoPlayView!=null && NewsApplication.aliVideoPlayView!=this){
			NewsApplication.aliVideoPlayView.stop();
			NewsApplication.aliVideoPlayView = null;
		}
		NewsApplication.aliVideoPlayView = this;
		showOrHiddenInitUI(false);
		frameContainer.setBackgroundColor(Color.rgb(0, 0, 0));
		mSurfaceView = new SurfaceView(context);
		mGestureDetector = new GestureDetector(context, new MyGestureListener());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(params);
		frameContainer.removeAllViews();
		frameContainer.addView(mSurfaceView);
		mSurfaceView.setZOrderOnTop(false);
		//设置手势识别
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bRet = true;

				if (!mGestureDetector.onTouchEvent(event)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mPlayer != null && mPlayer.getDuration() > 0) {
							if (mPlayer.isPlaying()) {
								// Clears any pending hide before posting a new one, so only a
								// single 3 s hide is queued.
								mTimerHandler.removeCallbacks(mUIRunnable);

								if (mCtrollBarLayout.getVisibility() == View.VISIBLE) {
									show_pause_ui(false, false);
									show_progress_ui(false);
								} else {
									show_pause_ui(true, false);
									show_progress_ui(true);
									mTimerHandler.postDelayed(mUIRunnable, 3000);
								}
							} else {
								mTimerHandler.removeCallbacks(mUIRunnable);

								if (mCtrollBarLayout.getVisibility() == View.VISIBLE) {
									show_pause_ui(false, false);
									show_progress_ui(false);
								} else {
									show_pause_ui(false, true);
									show_progress_ui(true);
								}
							}
						}
					} else {
						bRet = false;
					}
				}

				return bRet;
			}
		});
		
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(mSurfaceHolderCB);
	}
	/**
	 * The position argument is ignored; this simply delegates.
	 */
	public void initSurface(int mPosition){
		initSurface();
	}
	
	/**
	 * Ties the player to the surface's lifetime: creation attaches or starts playback, a change is
	 * passed on, and destruction logs progress and detaches.
	 */
	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

		// When a player already exists, as after the view is reparented for fullscreen and its
		// surface is rebuilt, only the new surface is attached; otherwise playback starts.
		@SuppressWarnings("deprecation")
		public void surfaceCreated(SurfaceHolder holder) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			holder.setKeepScreenOn(true);
			Log.i(TAG, "AlivcPlayer onSurfaceCreated.");
			if (mPlayer != null) {
				
				mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
			} else {
				startToPlay();
			}

			Log.i(TAG, "AlivcPlayeron SurfaceCreated over.");			
		}
		
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Log.i(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid()); 			
			if (mPlayer != null) {
				mPlayer.setSurfaceChanged();
			}
		}

		// stop saves a snapshot under the title and then removes the surface while mPlayer is
		// still set, so that snapshot is preferred here. Zero values fall back to the live player.
		// A completion entry is logged, then the map is cleared.
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "onSurfaceDestroy.");

			if (mPlayer != null) {
				
				int nPos =0,nTotalTime=0;
				for(String key:vlStorageMap.keySet()){
					if(video.getTitle().equals(key)){
						nPos = vlStorageMap.get(key).getPlaytime();
						nTotalTime = vlStorageMap.get(key).getPlaytimetotal();
						break;
					}
				}
				if(nPos==0){
					nPos = getMediaCurrnetPos();
				}
				if(nTotalTime==0){
					nTotalTime = getMediaTotalTime();
				}
				
				triggRecordLog(video.getTitle(), video.getDetailPath(), VideoLog.PLAY_COMPLETE, System.currentTimeMillis(), VideoLog.DETAIL, nPos, nTotalTime);
				if(vlStorageMap!=null){
					vlStorageMap.clear();
				}
				mPlayer.releaseVideoSurface();
			}
		}
	};
	
	/**
	 * Does nothing while the completion layout is showing. It resumes a prepared, paused player,
	 * or builds a surface and starts the watch counter when there is no player.
	 */
	public void startFromDetail(){
		if(mCompleteLy.getVisibility()!=View.VISIBLE){
			if(mPlayer!=null){
				if(mPlayer.getDuration()>0 && !mPlayer.isPlaying()){
					start();
				}else{
					//不需要操作
				}
			}else{
				initSurface();
				startToAddTime();
			}	
		}
	}

	
	@Override
	public void onClick(View v) {

		// Each case notifies the external listener first, where one exists, and then does the
		// view's own work.
		switch (v.getId()) {
			case R.id.btn_expand:{
				if(videoListener!=null){
					videoListener.expand();
				}
				onExpend();
				mExpandBtn.setVisibility(View.GONE);
				mShrinkBtn.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.btn_shrink:{
				if(videoListener!=null){
					videoListener.shrink();
				}
				onShrink();
				mExpandBtn.setVisibility(View.VISIBLE);
				mShrinkBtn.setVisibility(View.GONE);
			}
			break;
			case R.id.xvideo_init_play_btn:{
				if(playAcListener!=null){
					playAcListener.callBack();
				}else{
					initSurface();
				}
				// Resets watched seconds to zero and starts counting, so each fresh start measures
				// the watch ratio from the beginning.
				clearTime();
				startToAddTime();
			}
			break;
			case R.id.xvideo_pause_btn:{
				if (mPlayer != null && mPlayer.getDuration() > 0) {
					pause();
				}
			}
			break;
			case R.id.xvideo_play_btn:{
				// Resumes only a prepared, paused player. It refreshes the video's total seconds
				// from the player before logging PLAY_PLAY.
				if (mPlayer != null && !mPlayer.isPlaying() && mPlayer.getDuration() > 0) {
					start();
					if (mPlayer != null) {
						video.setTotalTime(getMediaTotalTime());
					}
					triggRecordLog(video.getTitle(), video.getDetailPath(), VideoLog.PLAY_PLAY, System.currentTimeMillis(), VideoLog.DETAIL, getMediaCurrnetPos(), getMediaTotalTime());
				}
			}
			break;
			case R.id.xvideo_reset_play_btn:{
				// Reached after completion, when stop has already nulled mPlayer, so the log gets
				// 0 for position and total and the setTotalTime branch is skipped.
				initSurface();
				mCompleteLy.setVisibility(View.GONE);
				triggRecordLog(video.getTitle(), video.getDetailPath(), VideoLog.PLAY_REPLAY, System.currentTimeMillis(), VideoLog.DETAIL, getMediaCurrnetPos(), getMediaTotalTime());
				if (mPlayer != null) {
					video.setTotalTime(getMediaTotalTime());
				}
			}
			break;
			case R.id.xvideo_share_btn:
				if(videoListener!=null)
					videoListener.share();
			share();
			break;
		}
	}

	/**
	 * The entity is built inside the dialog's callback from the current video. The title falls
	 * back to fixed text when empty, and the image URL is added only when present. getCoinStrategy
	 * lets the dialog report a share reward.
	 */
	private void share() {
		if (video != null) {
			new ShareDialog(context, true, new ShareDialog.OnShareListener() {
				@Override
				public ShareEntity share() {
					ShareEntity entity = new ShareEntity();
					//设置视频分享title
					if(TextUtils.isEmpty(video.getTitle())){
						entity.setShareTitle("视频分享");
					}else{
						entity.setShareTitle(video.getTitle());
					}
					//视频分享时  分享url为视频详情地址
					entity.setShareUrl(video.getDetailPath());
					//视频分享时  分享图片url为视频缩略图
					String sharePidUrl = video.getImagePath();
					if (!TextUtils.isEmpty(sharePidUrl)) { //直接加入分享图片
						entity.setShareImageUrl(sharePidUrl);
					}
					//增加分享来源的标识
					entity.setFromType("from_news");
					//视频新闻分享添加上newsType类型为video
					entity.setNewsType("video");
					return entity;
				}
			}, 1001,getCoinStrategy).show();
		}
	}

	/**
	 * 全屏
	 */
	private void onExpend() {
		// Detaches this view from its parent and places it inside a black FullscreenHolder on the
		// decor view, hiding the decor's first child. The old parent is kept in the tag for
		// onShrink. The width is the display height measured before the switch to landscape.
		Activity act = (Activity) context;
		FrameLayout decorView = (FrameLayout)act.getWindow().getDecorView();
		FullscreenHolder fullContainer = new FullscreenHolder(act);
		ViewGroup parentView = (ViewGroup)getParent();
		setTag(parentView);
		parentView.removeView(this);
		fullContainer.setId(R.id.video_full_container);
		fullContainer.addView(this);
		decorView.getChildAt(0).setVisibility(View.GONE);
		FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(getNoHasVirtualKey(act), FrameLayout.LayoutParams.MATCH_PARENT);
		decorView.addView(fullContainer, COVER_SCREEN_PARAMS);
		setStatusBarVisibility(false);
		isPortrait = false;
	}

	/**
	 * 窗口
	 */
	private void onShrink() {

		// Reverses onExpend when the holder exists, re-adding this view as the old parent's last
		// child. The status bar and portrait orientation are restored even when no holder is
		// found.
		setStatusBarVisibility(true);
		Activity act = (Activity) context;
		FrameLayout decorView = (FrameLayout)act.getWindow().getDecorView();
		FullscreenHolder fullContainer = (FullscreenHolder)decorView.findViewById(R.id.video_full_container);
		if (fullContainer != null) {
			fullContainer.removeView(this);
			decorView.removeView(fullContainer);
			ViewGroup parentView = (ViewGroup) getTag();
			if(parentView!=null){
				parentView.addView(this);
				decorView.getChildAt(0).setVisibility(View.VISIBLE);
			}

		}
		isPortrait = true;
	}
	
	
	/**
	 * Also locks orientation: portrait with the status bar, landscape without it.
	 */
	public void  setStatusBarVisibility(boolean visible){
		Activity act = (Activity)context;
		Window window =act.getWindow();

		if (visible) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * Reached from surfaceCreated when there is no player. It creates the player on the current
	 * surface, registers every listener, seeks to any saved position, then prepares and plays the
	 * video path. It always returns true.
	 */
	private boolean startToPlay() {
		Log.i(TAG, "start play.");

		resetUI();

		if (mPlayer == null) {
			
			// Create a new player.
			mPlayer = new AliVcMediaPlayer(context, mSurfaceView);

			// Set the listener.
			mPlayer.setPreparedListener(new VideoPreparedListener());
			mPlayer.setErrorListener(new VideoErrorListener());
			mPlayer.setInfoListener(new VideoInfolistener());
			mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
			mPlayer.setCompletedListener(new VideoCompletelistener());
			mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
			mPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
			mPlayer.setStopedListener(new VideoStoppedListener());

			mPlayer.setDefaultDecoder(1);
			mPlayer.enableNativeLog();
			if (mPosition != 0) {
				mPlayer.seekTo(mPosition);
			}
		}
		if(video!=null){
			mPlayer.prepareAndPlay(video.getVideoPath());;
			videoTitle.setText(video.getTitle());
		}
		if(isDetail){
			videoTitle.setVisibility(View.GONE);
		}else{
			videoTitle.setVisibility(View.VISIBLE);
		}
		return true;
	}
	
	/**
	 * Clears the progress, controls, error and tip from any earlier run before a new player
	 * starts.
	 */
	private void resetUI() {
		mSeekBar.setProgress(0);
		show_pause_ui(false, false);
		show_progress_ui(false);
		mErrInfoView.setText("");
		mTipView.setText("");
	}
	
	/**
	 * Marks the pause as the user's, so that onResume will not resume it. It stops the watch
	 * counter and cancels the auto-hide, so the play button stays on screen.
	 */
	private void pause() {
		if (mPlayer != null) {
			KLog.a("pause");
			mPlayer.pause();
			shutToAddTime();
			isPausePlayer = true;
			isPausedByUser = true;
			//Pause the ui timer
			mTimerHandler.removeCallbacks(mUIRunnable);
			show_pause_ui(false, true);
			show_progress_ui(true);
		}
	}

	/**
	 * Clears all pause and stop flags. It restarts the watch counter without resetting the seconds
	 * already counted, and schedules the controls to hide after 3 s.
	 */
	private void start() {
		if (mPlayer != null) {
			KLog.a("start");
			isPausePlayer = false;
			isPausedByUser=false;
			isStopPlayer = false;
			mPlayer.play();
			startToAddTime();
			show_pause_ui(true, false);
			show_progress_ui(true);
			//Start the ui timer
			mTimerHandler.postDelayed(mUIRunnable, 3000);
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		// The position and total are saved under the title before mPlayer.stop, because
		// removeAllViews destroys the surface and surfaceDestroyed reads them back. The cover UI
		// is restored and the watch counter reset.
		Log.i(TAG, "AudioRender: stop play");
		if (mPlayer != null) {
			KLog.a("stop");

			VideoLog videoLog = new VideoLog();
			videoLog.setPlaytime(getMediaCurrnetPos());
			videoLog.setPlaytimetotal(getMediaTotalTime());
			vlStorageMap.put(video.getTitle(), videoLog);
			initViewParam();
			mPlayer.stop();
			frameContainer.removeAllViews();
			mPlayer.destroy();
			mPlayer = null;
			clearTime();
		}
	}
	
	
	/**
	 * 当activity destroied时调用
	 */
	public void onDestroy(){
		// Cancels the ad countdown and the progress ticker and releases the wake lock. It then
		// saves the millisecond position into the video and stops any player, and clears the
		// global registration only if it points at this view.
		Log.i(TAG, "AudioRender: onDestroy.");
		// The ad countdown and progress ticker are cancelled whether or not a player exists.
		if(timec!=null){
			timec.cancel();
		}
		mTimerHandler.removeCallbacks(mRunnable);
		releaseWakeLock();

		if (mPlayer != null) {
			mPosition = mPlayer.getCurrentPosition();
			video.setCurrDuration(mPosition);
			stop();
		}
		if (NewsApplication.aliVideoPlayView == this) {
			NewsApplication.aliVideoPlayView = null;
		}
	}
	
	/**
	 * ActivityResumed
	 */
	public void onResume() {
		// Resumes only a pause made by onPause, leaving the controls hidden. A user pause or a
		// back-press stop stays as it is.
		Log.i(TAG, "onResume");
		if (mPlayer != null && !isStopPlayer && isPausePlayer &&!isPausedByUser) {
			isPausePlayer = false;

			mPlayer.play();
			startToAddTime();

			show_pause_ui(false, false);

			show_progress_ui(false);
		}
	}
	
	/**
	 * ActivityStarted
	 */
	public void onStart() {
		// Only logs a return to the foreground, based on the flag recorded in onStop.
		Log.i(TAG, "onStart.");
		if (!isCurrentRunningForeground) {
			Log.i(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
		}
	}
	
	/**
	 * 当activity Paused，进入后台
	 */
	public void onPause() {
		// Pauses a running player and the watch counter, without marking the pause as the user's,
		// so a later onResume resumes it.
		Log.i(TAG, "onPause." + isStopPlayer + " " + isPausePlayer + " " + (mPlayer == null));
		if (!isStopPlayer && !isPausePlayer && mPlayer != null) {
			Log.i(TAG, "onPause mpayer.");
			mPlayer.pause();
			shutToAddTime();
			isPausePlayer = true;
		}
	}
	
	/**
	 * 当activity Stopped，后台停止运行
	 */
	public void onStop() {
		// Records whether the app's process is still in the foreground, for onStart's log.
		Log.i(TAG, "onStop.");
		isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground) {
			Log.i(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isPortrait) {
				onShrink();
				return true;
			} else {
				isStopPlayer = true;
			}

		}
		return false;
	}



	/**
	 * 
	 * @return 判断activity 是否在前台运行
	 */
	public boolean isRunningForeground() {
		// Looks for a process with foreground importance whose name matches this app's process
		// name.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
		// 枚举进程
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
					Log.i(TAG, "EntryActivity isRunningForeGround");

					return true;
				}
			}
		}
		Log.i(TAG, "EntryActivity isRunningBackGround");
		return false;
	}

	/**
	 * 获得屏幕高度, 全屏时用作宽度
	 * @param cxt
	 */
	public int getNoHasVirtualKey(Activity cxt){

		// When called in portrait, this is the long side of the display, which becomes the width
		// after the landscape switch.
		int h = cxt.getWindowManager().getDefaultDisplay().getHeight();

		return h;

	}

	/**
	 * Called before the view expands, shrinks or opens its own share dialog.
	 */
	public interface OnAliVideoListener{
		void expand();
		void shrink();
		void share();
	}
	public interface OnPalyActionListener{
		void callBack();
	}
	
	
	/*
	 * 播放回调接口
	 */
	private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

		/**
		 * Hides the cover and sets the duration and seek range. It starts the 1 s progress ticker
		 * and the 3 s control hide, then logs PLAY_PLAY.
		 */
		public void onPrepared() {
			Log.i(TAG, "onPrepared");
			if (mPlayer != null) {
				mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
				
				// Update ui.
				showOrHiddenInitUI(false);
				update_total_duration(mPlayer.getDuration());
				
				mTimerHandler.postDelayed(mRunnable, 1000);
				
				show_progress_ui(true);
				mTimerHandler.postDelayed(mUIRunnable, 3000);

				//上报
				triggRecordLog(video.getTitle(), video.getDetailPath(), VideoLog.PLAY_PLAY, System.currentTimeMillis(), VideoLog.DETAIL, getMediaCurrnetPos(), getMediaTotalTime());
			}
		}
	}
	
	private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

		/**
		 * Stops the watch counter and switches on the player's own error code, not on what. Codes
		 * 400 and 509 show text without resetting the player; unlisted codes show nothing.
		 */
		public void onError(int what, int extra) {
			clearTime();
			if (mPlayer != null) {
				switch (mPlayer.getErrorCode()) {
				case 400:
					report_error("illegal call", true);
					break;
				case 401:
					report_error("视频资源或者网络不可用", true);
					mPlayer.reset();
					break;
				case 402:
					report_error("no priority", true);
					mPlayer.reset();
					break;
				case 501:
					report_error("unknown error", true);
					mPlayer.reset();
					break;
				case 502:
					report_error("no input file", true);
					mPlayer.reset();
					break;
				case 503:
					report_error("no surface", true);
					mPlayer.reset();
					break;
				case 504:
					report_error("视频资源或者网络不可用", true);
					mPlayer.reset();
					break;
				case 505:
					report_error("no codec", true);
					mPlayer.reset();
					break;
				case 509:
					report_error("auth failed", true);
					break;
				case 510:
					report_error("资源访问失败,请重试", true);
					mPlayer.reset();
					break;
				case 511:
					report_error("缓冲超时,请确认网络连接正常后重试", true);
					mPlayer.reset();
					break;
				default:
					break;
				}
			}
		}
	}
	
	private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
		/**
		 * 101 shows the buffering tip, 102 hides it, and 104 shows a network error. Case 3 only
		 * logs the difference between two player properties.
		 */
		public void onInfo(int what, int extra) {
			Log.i(TAG, "onInfo what = " + what + " extra = " + extra);

			switch (what) {
			case 101:
				show_buffering_ui(true);
				break;
			case 102:
				show_buffering_ui(false);
				break;
			case 104:
				report_error("网络异常", true);
				break;
			// Report the rendering start time.
			case 3:
				if (mPlayer != null) {
				    Log.i(TAG,"on Info first render start : " + 
				    		((long)mPlayer.getPropertyDouble(18004,-1.0)
				    			- (long)mPlayer.getPropertyDouble(18003,-1.0)));
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

		/**
		 * Lets the ticker update the seek bar again after a drag.
		 */
		public void onSeekCompleted() {
			mEnableUpdateProgress = true;
		}
	}
	
	/**
	 * On completion, the ad overlay is shown first. stop then restores the cover and destroys the
	 * player, fullscreen is left if active, and the completion layout with replay and share is
	 * shown.
	 */
	private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
		//播放完成
		public void onCompleted() {
			Log.i(TAG, "onCompleted.");

			//显示广告
			showVideoAdver();
			//stop player
			stop();
			if(!isPortrait) onShrink();
			mCompleteLy.setVisibility(View.VISIBLE);
		}
	}
	
	private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
		public void onVideoSizeChange(int width, int height) {
			Log.i(TAG, "onVideoSizeChange width = " + width + " height = " + height);
		}
	}
	
	private class VideoBufferUpdatelistener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
		public void onBufferingUpdateListener(int percent) {
		}
	}
	
	private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {
		public void onStopped() {
			Log.i(TAG, "onVideoStopped.");
		}
	}
	
	/*
	 * 时间回调线程
	 */

	private Handler mTimerHandler = new Handler() {
		// No messages are handled; this handler only runs mRunnable and mUIRunnable on the thread
		// that created the view.
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Moves the seek bar every second while playing and reposts itself even when paused. onDestroy
	 * removes it.
	 */
	Runnable mRunnable = new Runnable() {
		public void run() {
			if(mPlayer != null && mPlayer.isPlaying()) {
				update_progress(mPlayer.getCurrentPosition());
			}
			
			mTimerHandler.postDelayed(this, 1000);					
		}
	};
	
	/**
	 * Posted 3 s after controls appear, and hides the control bar, title and both buttons.
	 */
	Runnable mUIRunnable = new Runnable() {
		public void run() {
			show_progress_ui(false);
			show_pause_ui(false, false);
		}
	};
	
	
	/**
	 * Black backdrop for fullscreen. onTouchEvent returns true, so touches the player view does
	 * not take stop at the holder.
	 */
	private class FullscreenHolder extends FrameLayout{

		public FullscreenHolder(Context ctx){
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}
	/**
	 * Returns milliseconds and also stores them in mPosition and the video. It returns 0 when
	 * there is no player.
	 */
	public int getCurSeekPos(){
		int pos = 0;
		if(mPlayer!=null)	{
			mPosition = mPlayer.getCurrentPosition();
			video.setCurrDuration(mPosition);
			pos = mPosition;
		}
		return pos;
	}
	/**
	 * For example, a memory class of 64 MB gives (64 / 8) × 1024 × 1024 bytes, which is 8 MB.
	 */
	private static int getMemoryCacheSize(Context context) {
		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= 5) {
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}

	/**
	 * Countdown for the ad overlay, cancelled by the close label and by onDestroy.
	 */
	private TimeCount timec;
	/**
	 * Runs only when the video carries an ad. It shows the image and title and starts a 5 s
	 * countdown with 1 s ticks. Tapping the image opens HotScrollowDetailActivity with the ad
	 * link, and tapping the countdown text closes the overlay.
	 */
	private void showVideoAdver(){
		if(video.getVideoAD()!=null){
			item_video_adver.setVisibility(View.VISIBLE);
			final VideoAD videoAD = video.getVideoAD();
			if(!TextUtils.isEmpty(videoAD.getTitle())){
				TextView adverTitle = (TextView) findViewById(R.id.xvideo_adver_title);
				adverTitle.setText(videoAD.getTitle());
			}
			videoAdverImage = (ImageView) findViewById(R.id.xvideo_adver_image);
			AsynImageLoader.showImageAsyn(videoAdverImage,videoAD.getImageUrl(), R.drawable.list_spmr2);
			adverTime = (TextView) findViewById(R.id.xvideo_adver_time);
			timec = new TimeCount(5000, 1000);//构造CountDownTimer对象
			timec.start();
			videoAdverImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("title",videoAD.getTitle());
					intent.putExtra("adlink",videoAD.getLinkUrl());
					intent.putExtra("fromType", "tradeUnion");
					intent.setClass(context, HotScrollowDetailActivity.class);
					AliVideoPlayView.this.context.startActivity(intent);
				}
			});
			adverTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(timec!=null){
						timec.cancel();
					}
					item_video_adver.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Hides the ad when the countdown finishes, and on each tick shows whole seconds left by
	 * integer division; for example, 3999 ms shows 3.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			item_video_adver.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			adverTime.setText((millisUntilFinished / 1000)+" 秒后关闭广告 x");
		}
	}

	/**
	 * Logging happens only when the context is a NewsDetailActivity whose current fragment is an
	 * IVideoNewsDetailFragment; otherwise the call does nothing.
	 */
	private void triggRecordLog(String title,String url,String option,long startPlayTime,String fromType,int playtime,int playtimetotal){
		if(context instanceof NewsDetailActivity){
			NewsDetailActivity act = (NewsDetailActivity)context;
			Fragment fr = act.getCurrentFragment();
			if(fr!=null && (fr instanceof IVideoNewsDetailFragment)){
				IVideoNewsDetailFragment vf = (IVideoNewsDetailFragment)fr;
				vf.getRecordLog(title, url, option, startPlayTime, fromType, playtime, playtimetotal);
			}
		}
	}

	/**
	 * Milliseconds divided by 1000 and truncated, so 12900 ms becomes 12. It returns 0 without a
	 * player, as getMediaTotalTime does.
	 */
	private int getMediaCurrnetPos(){
		if(mPlayer!=null){
			return mPlayer.getCurrentPosition()/1000;
		}
		return 0;
	}

	private int getMediaTotalTime(){
		if(mPlayer!=null){
			return mPlayer.getDuration()/1000;
		}
		return 0;
	}
	/**
	 * For example, 3725000 ms is 3725 s, shown as "01:02:05", while 59000 shows as "00:59".
	 * Locale.US keeps the digits ASCII.
	 */
	public static String getShowTime(long milliseconds) {
		// 获取日历函数
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		SimpleDateFormat dateFormat = null;

		long totalSeconds = milliseconds / 1000;
		// 超过60分钟时显示小时
		if(totalSeconds >= 3600){
			return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
		}else{
			return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
		}
	}

	/**
	 * Dispatches to children first, and then tells the root's ExternalViewPager, if there is one,
	 * through setAliVideoEvent(true). It always returns true, so parents see every touch as
	 * consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		//get root view
		View rootView = getRootView();
		if(rootView!=null){
			View viewPager = rootView.findViewById(R.id.myViewPager);
			if(viewPager!=null && viewPager instanceof ExternalViewPager){
				((ExternalViewPager)viewPager).setAliVideoEvent(true);
			}
		}
		return true;
	}


	/**
	 * Title → position and total snapshot, written by stop and consumed and cleared by
	 * surfaceDestroyed.
	 */
	private Map<String,VideoLog> vlStorageMap = new HashMap<String, VideoLog>();

	// 记录视频播放的进度时间
	double duration = 0;
	private GetCoinStrategy getCoinStrategy;
	/**
	 * Percentage threshold read from the watch_ratio preference, "70" when empty.
	 */
	String watchRatio;//规定时间播放%
	/**
	 * Message 1 is the watch counter. While the watched percentage is below the ratio and this
	 * title has not been rewarded, it adds a second to duration and reschedules in 1 s; at the
	 * ratio it reports the reward and stops. For example, a 200 s video at 70 is rewarded after
	 * 140 counted seconds.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				watchRatio = SharedPreferencesUtils.getSharedPref(context, "watch_ratio");
				if(TextUtils.isEmpty(watchRatio))
					watchRatio = "70";
				if (getBroPieceTime()< Double.parseDouble(watchRatio)&& (video.getTitle() == null ||!gotCoinTitle.equals(video.getTitle()))) {
					duration = duration + 1;
					sendEmptyMessageDelayed(1, 1000);
				} else if (video.getTitle() == null || !gotCoinTitle.equals(video.getTitle())) {
					getCoinOption();
				}
			}
		}
	};

	// 将秒转成比例
	private double getBroPieceTime() {
		// Returns duration as a percentage of the video's total seconds. For example, 35 of 50
		// gives 70.0. Zero results when there is no video or no known total.
		double pieceTime = 0;
		if(video==null) return 0;
		// Integer.valueOf returns a non-null box, so each condition depends only on whether
		// getTotalTime() is zero. When it is zero, the total is taken from the player.
		if(Integer.valueOf(video.getTotalTime()) == null || video.getTotalTime()==0){
			video.setTotalTime(getMediaTotalTime());
		}
		if (Integer.valueOf(video.getTotalTime()) != null && video.getTotalTime()!=0)
			pieceTime =100* (duration / video.getTotalTime());
		return pieceTime;
	}

	public void startToAddTime(){
		// Sends a tick at once; the handler reschedules itself from then on.
		handler.sendEmptyMessage(1);
	}

	private void shutToAddTime(){
		// Drops every pending tick, pausing the count while keeping the seconds already counted.
		handler.removeCallbacksAndMessages(null);
	}

	public void clearTime(){
		// Stops the counter and resets watched seconds to zero for a new play.
		shutToAddTime();
		duration = 0;
	}
	/**
	 * Title of the last rewarded video, so replays of the same title within this view do not
	 * report a reward again.
	 */
	private String gotCoinTitle = "";

	// 播放达到规定比例
	private void getCoinOption() {
		// Sends the play reward through UserUtils with the RSA-encrypted user id, then records the
		// title to block repeats.
		UserUtils.getInstance().updateUserCoin(video.getId(), video.getTitle(), "news", 2, RSAUtils.encrypt(UserUtils.getUserId(context)), context, "播放完成");
		//避免界面不停重新播放视频 获得重复积分
		gotCoinTitle = video.getTitle();
	}
	/**
	 * 上报分享积分
	 */
	void getCoin() {

		// The strategy reads the video when a share happens, not when it is built here, so it
		// reports whichever item is loaded at that time.
		getCoinStrategy = new GetCoinStrategy() {
			@Override
			public void getCoinShare() {
				UserUtils.getInstance().updateUserCoin(video.getId(), video.getTitle(), "nnews", 3, RSAUtils.encrypt(UserUtils.getUserId(context)), context, "");
			}
		};
	}

}
