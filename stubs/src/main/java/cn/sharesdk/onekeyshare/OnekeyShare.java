// Stand-in for ShareSDK's OnekeyShare: shows no page; show(...) hands the share to the chosen platform's stand-in.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.elraro.news.interfaces.impl.GetCoinStrategy;

import java.util.HashMap;

public class OnekeyShare {
	private final Platform.ShareParams mParams = new Platform.ShareParams();
	private String mPlatform;
	private View mViewToShare;
	// Page options: recorded only, as no edit page or dialog is shown.
	private boolean mSilent;
	private boolean mDialogMode;
	private boolean mSsoDisabled;
	private OnekeyShareTheme mTheme = OnekeyShareTheme.CLASSIC;

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
		mTheme = theme;
	}

	public void setDialogMode() {
		mDialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		mSsoDisabled = true;
	}

	public void setTitle(String title) {
		mParams.title = title;
	}

	public void setText(String text) {
		mParams.text = text;
	}

	public void setUrl(String url) {
		mParams.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		mParams.titleUrl = titleUrl;
	}

	public void setSite(String site) {
		mParams.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		mParams.siteUrl = siteUrl;
	}

	public void setImageUrl(String imageUrl) {
		mParams.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		mParams.imagePath = imagePath;
	}

	/** The view is drawn into the shared image when show is called. */
	public void setViewToShare(View view) {
		mViewToShare = view;
	}

	/**
	 * Shares to platformName (or the one set by setPlatform); title and url fill in when not set.
	 * A completed share earns the coins of coinStrategy, when one is given.
	 */
	public void show(Context context, String title, String url, boolean showToast, boolean isNewsList,
			String platformName, final GetCoinStrategy coinStrategy) {
		Platform platform = ShareSDK.getPlatform(context, platformName != null ? platformName : mPlatform);
		if (platform == null) {
			return;
		}
		if (mParams.title == null) {
			mParams.title = title;
		}
		if (mParams.url == null && !TextUtils.isEmpty(url)) {
			mParams.url = url;
		}
		if (mParams.url != null) {
			mParams.shareType = Platform.SHARE_WEBPAGE;
		}
		if (mViewToShare != null && mViewToShare.getWidth() > 0 && mViewToShare.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(mViewToShare.getWidth(), mViewToShare.getHeight(), Bitmap.Config.ARGB_8888);
			mViewToShare.draw(new Canvas(bitmap));
			mParams.imageData = bitmap;
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				if (coinStrategy != null) {
					coinStrategy.getCoinShare();
				}
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform p, int action) {
			}
		});
		platform.share(mParams);
	}
}
