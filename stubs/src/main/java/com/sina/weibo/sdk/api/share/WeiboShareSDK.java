// Stand-in for the Sina Weibo share SDK: with no Weibo client, a sent request is kept and comes straight
// back to the sending activity (onNewIntent) as a successful response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
	static final String KEY_ERRCODE = "_weibo_resp_errcode";
	private static BaseRequest sSent;

	private WeiboShareSDK() {
	}

	/** The request the app last sent to Weibo, kept for a test to read; null before any. */
	public static BaseRequest lastSent() {
		return sSent;
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp() {
				mRegistered = appKey != null && appKey.length() > 0;
				return mRegistered;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || handler == null || !intent.hasExtra(KEY_ERRCODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(KEY_ERRCODE, 2);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				if (!mRegistered) {
					return false;
				}
				sSent = request;
				Intent back = new Intent(activity, activity.getClass());
				back.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				back.putExtra(KEY_ERRCODE, 0);
				activity.startActivity(back);
				return true;
			}
		};
	}
}
