// Stand-in for Baidu native ads' NativeResponse: one loaded ad (the stand-in never loads any).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
	String getTitle();

	String getDesc();

	String getImageUrl();

	String getAdLogoUrl();

	void recordImpression(View view);

	void handleClick(View view);
}
