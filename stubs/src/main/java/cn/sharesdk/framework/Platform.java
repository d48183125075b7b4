// Stand-in for ShareSDK's Platform: a share completes at once and is reported to the registered listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;
	private ShareParams mShared;

	protected Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** What the app last handed to share (title, text, link, image), kept for a test to read; null before. */
	public ShareParams getShared() {
		return mShared;
	}

	/** Nothing is sent anywhere: the params are kept and the listener set at this moment gets onComplete. */
	public void share(ShareParams params) {
		mShared = params;
		final PlatformActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	public static class ShareParams {
		public String text;
		public String title;
		public String url;
		public String titleUrl;
		public String site;
		public String siteUrl;
		public String imageUrl;
		public String imagePath;
		public String comment;
		public int shareType;
		public Bitmap imageData;

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
