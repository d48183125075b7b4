// Stand-in for the Aliyun player's MediaPlayer interface: its listener types and scaling modes.
package com.alivc.player;

public interface MediaPlayer {
	enum VideoScalingMode {
		VIDEO_SCALING_MODE_SCALE_TO_FIT
	}

	interface MediaPlayerPreparedListener {
		void onPrepared();
	}

	interface MediaPlayerErrorListener {
		void onError(int what, int extra);
	}

	interface MediaPlayerInfoListener {
		void onInfo(int what, int extra);
	}

	interface MediaPlayerSeekCompleteListener {
		void onSeekCompleted();
	}

	interface MediaPlayerCompletedListener {
		void onCompleted();
	}

	interface MediaPlayerVideoSizeChangeListener {
		void onVideoSizeChange(int width, int height);
	}

	interface MediaPlayerBufferingUpdateListener {
		void onBufferingUpdateListener(int percent);
	}

	interface MediaPlayerStopedListener {
		void onStopped();
	}
}
