// Stand-in for Baidu native ads' BaiduNative: every request reports "no ad" (onNativeFail) on the main thread.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
	private final BaiduNativeNetworkListener mListener;

	public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
		mListener = listener;
	}

	public void makeRequest(RequestParameters parameters) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
				}
			}
		});
	}

	public interface BaiduNativeNetworkListener {
		void onNativeFail(NativeErrorCode code);

		void onNativeLoad(List<NativeResponse> responses);
	}
}
