// Stand-in for the Aliyun player: plays nothing, but keeps the state the app reads (prepared, playing,
// position on a clock while playing, duration read from the media's metadata) and reports through its listeners.
package com.alivc.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;

public class AliVcMediaPlayer implements MediaPlayer {
	/** Error code: the resource could not be opened. */
	private static final int ERROR_LOADING_FAILED = 510;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayerPreparedListener mPreparedListener;
	private MediaPlayerErrorListener mErrorListener;
	private MediaPlayerInfoListener mInfoListener;
	private MediaPlayerSeekCompleteListener mSeekCompleteListener;
	private MediaPlayerCompletedListener mCompletedListener;
	private MediaPlayerVideoSizeChangeListener mSizeListener;
	private MediaPlayerBufferingUpdateListener mBufferingListener;
	private MediaPlayerStopedListener mStoppedListener;
	private Surface mSurface;
	private VideoScalingMode mScalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
	private int mDecoder;
	private int mVolume = 50;
	private int mSession;
	private boolean mPrepared;
	private boolean mPlaying;
	private int mDuration;
	private int mPosition;
	private long mPlayStart;
	private int mErrorCode;
	private final Runnable mComplete = new Runnable() {
		@Override
		public void run() {
			pause();
			if (mCompletedListener != null) mCompletedListener.onCompleted();
		}
	};

	public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
		mSurface = surfaceView.getHolder().getSurface();
	}

	public void setPreparedListener(MediaPlayerPreparedListener l) { mPreparedListener = l; }

	public void setErrorListener(MediaPlayerErrorListener l) { mErrorListener = l; }

	public void setInfoListener(MediaPlayerInfoListener l) { mInfoListener = l; }

	public void setSeekCompleteListener(MediaPlayerSeekCompleteListener l) { mSeekCompleteListener = l; }

	public void setCompletedListener(MediaPlayerCompletedListener l) { mCompletedListener = l; }

	public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener l) { mSizeListener = l; }

	public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener l) { mBufferingListener = l; }

	public void setStopedListener(MediaPlayerStopedListener l) { mStoppedListener = l; }

	public void setDefaultDecoder(int decoder) { mDecoder = decoder; }

	public void enableNativeLog() {
	}

	public void setVideoSurface(Surface surface) { mSurface = surface; }

	public void releaseVideoSurface() { mSurface = null; }

	public void setSurfaceChanged() {
	}

	/**
	 * Only stored: no sound is produced here, unlike the Aliyun player, which applies this volume
	 * to its audio output.
	 */
	public void setVolume(int volume) { mVolume = volume; }

	public void setVideoScalingMode(VideoScalingMode mode) { mScalingMode = mode; }

	/** Reads the media's length and size off the main thread, then reports prepared and starts the clock. */
	public void prepareAndPlay(final String url) {
		final int session = ++mSession;
		mPrepared = false;
		mPlaying = false;
		mErrorCode = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int duration = -1, width = 0, height = 0;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(url, new HashMap<String, String>());
					duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					retriever.release();
				} catch (Exception e) {
					duration = -1;
				}
				final int d = duration, w = width, h = height;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (session == mSession) {
							onLoaded(d, w, h);
						}
					}
				});
			}
		}).start();
	}

	private static int parse(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	private void onLoaded(int duration, int width, int height) {
		if (duration < 0) {
			mErrorCode = ERROR_LOADING_FAILED;
			if (mErrorListener != null) mErrorListener.onError(mErrorCode, 0);
			return;
		}
		mDuration = duration;
		mPrepared = true;
		if (mSizeListener != null && width > 0) mSizeListener.onVideoSizeChange(width, height);
		// Buffering jumps straight to 100 percent in a single report, while the Aliyun player
		// reports progress as the stream loads.
		if (mBufferingListener != null) mBufferingListener.onBufferingUpdateListener(100);
		if (mPreparedListener != null) mPreparedListener.onPrepared();
		play();
	}

	public void play() {
		if (mPrepared && !mPlaying) {
			mPlaying = true;
			mPlayStart = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	/** While playing a media of known length, completes when the clock reaches its end. */
	private void scheduleCompletion() {
		mHandler.removeCallbacks(mComplete);
		if (mPlaying && mDuration > 0) {
			mHandler.postDelayed(mComplete, mDuration - getCurrentPosition());
		}
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mComplete);
	}

	public void stop() {
		pause();
		mPrepared = false;
		if (mStoppedListener != null) mStoppedListener.onStopped();
	}

	/** Back to the idle state of a new player. */
	public void reset() {
		mSession++;
		mPrepared = false;
		mPlaying = false;
		mHandler.removeCallbacks(mComplete);
		mPosition = 0;
		mDuration = 0;
		mErrorCode = 0;
	}

	public void destroy() {
		reset();
		mSurface = null;
	}

	public void seekTo(int ms) {
		mPosition = Math.max(0, mDuration > 0 ? Math.min(ms, mDuration) : ms);
		mPlayStart = SystemClock.uptimeMillis();
		scheduleCompletion();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mSeekCompleteListener != null) mSeekCompleteListener.onSeekCompleted();
			}
		});
	}

	/**
	 * The position is uptime elapsed since play or seek, so it advances with no media actually
	 * playing, unlike the Aliyun player's decoded position.
	 */
	public int getCurrentPosition() {
		int position = mPosition + (mPlaying ? (int) (SystemClock.uptimeMillis() - mPlayStart) : 0);
		return mDuration > 0 ? Math.min(position, mDuration) : position;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** No player properties are measured: always the default. */
	public double getPropertyDouble(int key, double defaultValue) {
		return defaultValue;
	}
}
