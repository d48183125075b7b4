/*
 * Plays one news video, whose title and address come in the launching intent, in a full-screen
 * activity with a play/pause control, a seek bar and elapsed and total time labels. When the
 * surface is created, a worker thread prepares the MediaPlayer, and a prepared listener hides the
 * spinner, starts playback if the intent asks for it, seeks to a saved or intent-given position
 * and starts a once-a-second seek bar loop. Two main-thread handlers share the player: mHandler
 * refreshes progress while the flag field stays true, and timesHandler fills the time labels and
 * runs the load timeout polled from init. Closing by back key or either top button stores the
 * position in NewsApplication.seekPostion, releases the player and finishes.
 */
package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.util.NewsApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoPlayActivity extends Activity implements View.OnClickListener {
	/** 视频播放按钮 **/
	private ImageButton btn_play;
	private ImageButton news_video_restart;
	private SurfaceView surfaceView;
	private SeekBar seekbar;
	private MediaPlayer mediaPlayer;
	/**
	 * True while the upDateSeekBar loop should keep re-posting itself; completion, a destroyed
	 * surface while playing, or a null player in mHandler clears it, and the play button restarts
	 * the loop when it finds it false.
	 */
	private boolean flag = true;
	/**
	 * Playback position in milliseconds to resume from, saved on pause or when the surface is
	 * destroyed and consumed by surfaceCreated.
	 */
	private int postSize;
	private int seekbarProgress = 0;

	private TextView TotalProgress;
	private TextView updateProgress;
	private RelativeLayout news_video_progress;
	private String url;
	private ProgressBar mainProgressBar;
	private RelativeLayout news_video_seekBar;
	private upDateSeekBar update;
	private userInit userInit;
	/**
	 * Whether a tap on the video has shown the overlay controls; the next tap hides them again.
	 */
	private boolean display;
	String currentProTime_intent;
	/** 视频标题 **/
	private TextView news_videotitle;
	// 从前面activity传过来的videoNewsInfo包含着标题和视频地址
	private NewsInfo videoNewsInfos;
	private long sysstarttime;
	/**
	 * 切换屏幕尺寸按钮
	 **/
	private ImageButton change_screenSize;
	/**
	 * Start position in milliseconds from the intent's videoSeek extra, used when no saved
	 * position exists.
	 */
	private int seekSeekValue;
	/**
	 * Seek bar progress from the intent, applied once by onPrepared and once by the first mHandler
	 * update, then cleared to 0.
	 */
	private int seekProgressValue;
	private ImageButton backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init();
		setListener();
	}

	private void init() {
		setContentView(R.layout.video_play);
		
		backButton = (ImageButton) findViewById(R.id.back);
		
		change_screenSize = (ImageButton) findViewById(R.id.change_screenSize);
		change_screenSize.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		seekbar = (SeekBar) findViewById(R.id.seekBar);

		news_video_restart = (ImageButton) findViewById(R.id.news_video_restart);
		btn_play = (ImageButton) findViewById(R.id.btn_play);
		btn_play.setImageResource(R.drawable.restart_selector);

		/** 使用intent传过来的videoSeek值初始化seekSeekValue **/
		seekSeekValue = this.getIntent().getIntExtra("videoSeek", 0);
		seekProgressValue = this.getIntent().getIntExtra("videoProgress", 0);
		news_video_restart.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		// Disabled until PreparedListener.onPrepared enables it.
		news_video_restart.setEnabled(false);
		surfaceView = (SurfaceView) findViewById(R.id.news_vodeo);
		// The buffer is the screen width by three quarters of it, so a 1080 pixel wide screen
		// gives a 1080 by 810 buffer.
		surfaceView.getHolder().setFixedSize(
				getScreenWidth(getApplicationContext()),
				getScreenWidth(getApplicationContext()) * 3 / 4);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 设置屏幕常亮
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new surFaceView());
		videoNewsInfos = (NewsInfo) this.getIntent().getExtras()
				.getSerializable("videoNewsInfos");
		TotalProgress = (TextView) findViewById(R.id.TotalProgress);
		updateProgress = (TextView) findViewById(R.id.updateProgress);
		news_videotitle = (TextView) findViewById(R.id.news_videotitle);
		news_videotitle.setText(videoNewsInfos.getTitle());

		news_video_progress = (RelativeLayout) findViewById(R.id.news_video_progress);
		news_video_seekBar = (RelativeLayout) findViewById(R.id.news_video_seekBar);
		url = videoNewsInfos.getVideo();
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		// Created on the main thread, so the player's callbacks, including onPrepared, are
		// delivered on the main looper even though prepare runs on a worker thread.
		mediaPlayer = new MediaPlayer();
		update = new upDateSeekBar();
		userInit = new userInit();
		// The load times out 15 seconds from here unless the player prepares first.
		sysstarttime = System.currentTimeMillis();
		timesHandler.postDelayed(userInit, 1000);
		// Both play buttons stay unclickable until the player is prepared or the load is given up.
		controlView(false);
	}

	private void setListener() {
		// 缓冲进度，参数一就是当前的MediaPlayer对象，参数二就是当前的缓冲比例，允许从0到100
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
					}
				});

		// 播放完毕时的监听器
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				flag = false;
				news_video_restart.setImageResource(R.drawable.restart_selector);
				btn_play.setImageResource(R.drawable.restart_selector);
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		// 拖动播放的监听
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar's progress is scaled to the media's length: progress 50 of max 100 on a
				// 200000 ms video gives a seek to 100000 ms.
				int seekPos = seekbar.getProgress()
						* mediaPlayer.getDuration()
						/ seekbar.getMax();
				// 设置播放的位置
				mediaPlayer.seekTo(seekPos);
				// updateTime repeats the same scaling and seek, then refreshes the elapsed label
				// from the player's new position.
				updateTime(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

		surfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (display) {
					fullScreenControll(View.GONE);
					display = false;
				} else {
					// The overlay button shows pause while playing and play otherwise, so its icon
					// matches what a tap would do.
					if (mediaPlayer.isPlaying()) {
						news_video_restart
								.setImageResource(R.drawable.pause_selector);
					} else {
						news_video_restart
								.setImageResource(R.drawable.restart_selector);
					}
					fullScreenControll(View.VISIBLE);
					ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					surfaceView.setLayoutParams(lp);
					display = true;
				}

			}
		});
	}

	/**
	 * 控制当前播放的进度--seekbar的改变
	 * 
	 * @param seekBar
	 */
	public void updateTime(SeekBar seekBar) {
		int seekPos = seekbar.getProgress() * mediaPlayer.getDuration()
				/ seekbar.getMax();
		// 设置播放的位置
		mediaPlayer.seekTo(seekPos);
		updateProTime(getShowTime(mediaPlayer.getCurrentPosition()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending userInit polls and timer messages, so none of them run against the
		// released player.
		timesHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			postSize = 0;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.change_screenSize: {
			// The position is read into NewsApplication.seekPostion before release, because a
			// released player cannot be queried. stop() is only called while playing, but
			// release() runs in both cases. A second tap before the screen has finished finds the
			// player released.
			if (mediaPlayer == null) {
				break;
			}
			NewsApplication.seekPostion = mediaPlayer.getCurrentPosition();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			} else {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			postSize = 0;
			seekSeekValue = 0;
			finish();
			break;
		}
		case R.id.news_video_restart:
		case R.id.btn_play: {
			if (mediaPlayer.isPlaying()) {
				// 播放的时候暂停
				mediaPlayer.pause();// 暂停后播放时间开始为暂停的开始
				// Keeps the paused position so surfaceCreated can resume from it if the surface is
				// recreated.
				postSize = mediaPlayer.getCurrentPosition();
				news_video_restart.setBackgroundResource(0);
				news_video_restart.destroyDrawingCache();
				news_video_restart
						.setImageResource(R.drawable.restart_selector);
				btn_play.setImageResource(R.drawable.restart_selector);
				news_video_restart.setVisibility(View.VISIBLE);
			} else {
				// 先判断flag ，如果发现是false
				// 做一次新的线程更新
				if (!flag) {
					flag = true;
					new Thread(update).start();
				}
				mediaPlayer.start();
				news_video_restart.setVisibility(View.GONE);
				btn_play.setImageResource(R.drawable.pause_selector);
			}
			break;
		}
		default:
			break;
		}
	}

	public void updateProTime(String s) {
		// An empty string means read the elapsed time straight from the player.
		if (TextUtils.isEmpty(s)) {
			updateProgress.setText(getShowTime(mediaPlayer
					.getCurrentPosition()));
		} else {
			updateProgress.setText(s);
		}
	}

	/**
	 * 获取屏幕宽度
	 */

	public static int getScreenWidth(Context c) {
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	@SuppressLint("SimpleDateFormat")
	public String getShowTime(long milliseconds) {
		// 获取日历函数
		SimpleDateFormat dateFormat = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		// Lengths of an hour or more get hours: 3725000 ms is 62 minutes and shows 01:02:05, while
		// 125000 ms shows 02:05.
		if ((milliseconds / 60000) >= 60) { // 大于60分钟的，显示格式：
											// 小时：分：秒(12:25:45格式）
			dateFormat = new SimpleDateFormat("HH:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("mm:ss");
		}
		// 时长按GMT格式化，避免本地时区偏移
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat.format(calendar.getTime());
	}

	private void fullScreenControll(int show) {
		news_video_progress.setVisibility(show);
		change_screenSize.setVisibility(show);
		news_video_seekBar.setVisibility(show);
		btn_play.setVisibility(show);
		news_videotitle.setVisibility(show);
		backButton.setVisibility(show);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed by returning true and handled like the close button, saving the
		// position before finishing. Once the player is released, back is the system's.
		if (keyCode == KeyEvent.KEYCODE_BACK && mediaPlayer != null) {
			mainProgressBar.setVisibility(View.GONE);
			controlView(true);
			NewsApplication.seekPostion = mediaPlayer.getCurrentPosition();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			} else {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			postSize = 0;
			seekSeekValue = 0;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	class PreparedListener implements MediaPlayer.OnPreparedListener {
		/**
		 * This field shadows the activity's postSize, so the assignment in onPrepared changes only
		 * this copy.
		 */
		int postSize;

		public PreparedListener(int postSize) {
			this.postSize = postSize;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The player is ready, so the timeout polling is cancelled before it can report a
			// failure.
			timesHandler.removeCallbacks(userInit);
			mainProgressBar.setVisibility(View.GONE);
			news_video_restart.setVisibility(View.GONE);
			news_video_restart.setEnabled(true);
			controlView(true);
			display = false;
			// A what 0 message makes timesHandler fill in the total and elapsed labels.
			Message msg = new Message();
			msg.what = 0;
			timesHandler.sendMessage(msg);
			// 更新当前的时间进度
			if (currentProTime_intent != null && !TextUtils.isEmpty(currentProTime_intent)) {
				updateTime(seekbar);
				currentProTime_intent = null;
			}
			if (mediaPlayer != null){
				// 根据intent传过来的isplaying决定是否自动播放
				boolean playFlag = VideoPlayActivity.this.getIntent().getBooleanExtra("isplaying", false);
				// The isplaying extra decides whether playback resumes at once or waits for a tap
				// on the play button.
				if (playFlag){
					mediaPlayer.start();
					btn_play.setImageResource(R.drawable.pause_selector);
				}else{
					btn_play.setImageResource(R.drawable.restart_selector);
				}
				// The position passed to the constructor wins; the intent's videoSeek is used only
				// when that is 0.
				if (postSize > 0) {
					mediaPlayer.seekTo(postSize);
				} else if (seekSeekValue > 0) {
					mediaPlayer.seekTo(seekSeekValue);
					postSize = seekSeekValue;
				}
				seekbar.setProgress(seekProgressValue);
				// Starts the once-a-second progress loop, whose first run is on this new thread.
				new Thread(update).start();
			}
		}

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing flag here stops the upDateSeekBar loop after it has posted at most one more
			// run.
			if (mediaPlayer == null) {
				flag = false;
				return;
			}
			// While paused or stopped nothing is updated, so the bar and label keep their last
			// values.
			if (mediaPlayer.isPlaying()) {
				updateProTime("");
				flag = true;
				int position = mediaPlayer.getCurrentPosition();
				int mMax = mediaPlayer.getDuration();
				int sMax = seekbar.getMax();
				// Position scaled to the bar: 30000 ms into a 120000 ms video on a bar of max 100
				// gives 25.
				seekbarProgress = position * sMax / mMax;
				// An intent-given progress overrides the computed one for the first tick only,
				// then is cleared.
				if (seekProgressValue != 0) {
					seekbar.setProgress(seekProgressValue);
					seekProgressValue = 0;
				} else {
					seekbar.setProgress((position * sMax / mMax));
				}
			}
		};
	};

	Handler timesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Total length with a leading slash, so the labels read like 01:15/03:20.
				TotalProgress.setText("/"
						+ getShowTime(mediaPlayer.getDuration()));
				updateProgress.setText(getShowTime(mediaPlayer
						.getCurrentPosition()));
				break;

			case 1:
			case 2:
				// Gives up when the load failed (2) or more than 15 seconds after sysstarttime. It
				// hides the spinner, enables the buttons, shows a toast and cancels the pending userInit.
				if (msg.what == 2 || (System.currentTimeMillis() - sysstarttime) / 1000 > 15) {
					mainProgressBar.setVisibility(View.GONE);
					controlView(true);
					Toast.makeText(VideoPlayActivity.this, "网络连接超时,请重试!",
							Toast.LENGTH_SHORT).show();
					timesHandler.removeCallbacks(userInit);
					return;
				}
				// userInit has re-posted itself too: one check a second is kept.
				timesHandler.removeCallbacks(userInit);
				timesHandler.postDelayed(userInit, 1000);
				break;
			}
		}
	};

	class PlayVideo extends Thread {
		int post = 0;

		public PlayVideo(int post) {
			this.post = post;
		}

		@Override
		public void run() {
			// Sent only on failure; a successful prepare reports through onPrepared instead.
			Message message = Message.obtain();
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(url);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new PreparedListener(post));
				// prepare blocks this worker thread rather than the UI; any exception sends what
				// 2, which gives up on the load at once.
				mediaPlayer.prepare();
			} catch (Exception e) {
				message.what = 2;
				timesHandler.sendMessage(message);
			}
			super.run();
		}
	}

	private class surFaceView implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/*
		 * surface创建后开始加载视频，有断点时从断点处续播
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A saved position from pause or a destroyed surface takes precedence over the
			// intent's start position.
			if (postSize > 0 && url != null) {
				new PlayVideo(postSize).start();
				flag = true;
				int sMax = seekbar.getMax();
				int mMax = mediaPlayer.getDuration();
				// Bar set from the saved position: 45000 ms of a 180000 ms video on a bar of max
				// 100 gives 25; postSize is then cleared so it is used only once.
				seekbar.setProgress((postSize * sMax / mMax));
				postSize = 0;
			} else if (seekSeekValue > 0) {
				// 使用intent传过来的seekSeekValue,使用mediaPlayer.seekTo来控制播放的位置
				mediaPlayer.seekTo(seekSeekValue);
				// 使用intent传过来的seekSeekValue,来临时实例化postSize的值播放新闻初始化状态
				postSize = seekSeekValue;
				// postSize now holds the intent's start position, which the worker passes to the
				// prepared listener.
				new PlayVideo(postSize).start();
				flag = true;
				// 设置seekBar初始值
				seekbar.setProgress(seekProgressValue);
			} else {
				// Neither position is set, so playback is prepared from the start.
				new PlayVideo(0).start();
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Only a playing player saves its position and is stopped; a paused one already stored
			// postSize when it was paused.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
			}
		}
	}

	class upDateSeekBar implements Runnable {
		@Override
		public void run() {
			// Each run sends one empty message, and mHandler reads the player and moves the bar.
			mHandler.sendMessage(Message.obtain());
			// Re-posts itself once a second until flag is cleared, so the loop can end a tick
			// after the flag changes.
			if (flag) {
				mHandler.postDelayed(update, 1000);
			}
		}
	}

	public void controlView(boolean bln) {
		if (bln) {
			btn_play.setClickable(true);
			news_video_restart.setClickable(true);
		} else {
			btn_play.setClickable(false);
			news_video_restart.setClickable(false);
		}
	}

	/**
	 * Polling task, started in init. While the player is null or not playing, it sends a what 1
	 * check and re-posts itself; the check keeps one run a second. Once playing, it stops
	 * re-posting, and onPrepared cancels it.
	 */
	class userInit implements Runnable {

		@Override
		public void run() {
			// With no player yet or after release, it keeps reporting a what 1 check so the
			// timeout can still fire.
			if (mediaPlayer == null) {
				Message message = new Message();
				message.what = 1;
				timesHandler.sendMessage(message);
				timesHandler.postDelayed(userInit, 500);
				return;
			}
			if (!mediaPlayer.isPlaying()) {
				Message message = new Message();
				message.what = 1;
				timesHandler.sendMessage(message);
				// The what 1 message is handled before this 500 ms post can run, and the handler
				// removes it and posts again at 1000 ms, so checks come once a second.
				timesHandler.postDelayed(userInit, 500);
			}
		}

	}
}
