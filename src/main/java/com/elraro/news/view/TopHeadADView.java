/*
 * Builds a banner for one HeadAD. It inflates its layout into itself, fills the title, brand and
 * date text, sizes the image to the screen width and loads it asynchronously. A click opens the ad
 * link in HotScrollowDetailActivity. Only the two-argument constructor sets the ad and runs this
 * setup.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.HeadAD;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.util.AsynImageLoader;

public class TopHeadADView extends FrameLayout {

	private HeadAD headAD;
	private Context context;

	/**
	 * Leaves context and the ad unset and inflates nothing, so a view made this way stays empty.
	 */
	public TopHeadADView(Context contex) {
		super(contex);
	}

	public TopHeadADView(Context activity, HeadAD headAD) {
		super(activity);

		this.context = activity;
		this.headAD = headAD;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.head_ad_view, this, true);

		TextView mTitleTV = (TextView) findViewById(R.id.ad_title);
		TextView mBrandTV = (TextView) findViewById(R.id.ad_brand);
		TextView mTimeTV = (TextView) findViewById(R.id.ad_time);
		ImageView mImageView = (ImageView) findViewById(R.id.ad_image);
		if (headAD != null) {
			String title = headAD.getTitle();
			// A null or empty title hides its TextView instead of leaving a blank line.
			if (TextUtils.isEmpty(title)) {
				mTitleTV.setVisibility(GONE);
			} else {
				mTitleTV.setVisibility(VISIBLE);
				mTitleTV.setText(title);
			}
			mBrandTV.setText(headAD.getBrand());
			mTimeTV.setText(headAD.getDateShow());
		}

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Keeps a 500:280 ratio across the full width, rounded; e.g. 1080 px wide gives 1080 * 280
		// / 500 = 604.8, plus 0.5, cast to 605 px high.
		int imageHeight = (int) (screenWidth * 280f / 500 + 0.5f);
		ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = imageHeight;
		mImageView.setLayoutParams(layoutParams);
		if (headAD != null) {
			AsynImageLoader.showImageAsyn(mImageView,
					headAD.getImgUrl(), R.drawable.nopic);
		}

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an ad a click does nothing.
				if (headAD != null) {
					adClick(headAD.getLinkUrl(), headAD.getTitle());
				}

			}
		});
	}

	public void adClick(String url, String title) {

		Intent intent = new Intent(context, HotScrollowDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("adlink", url);
		intent.putExtra("fromType", "localCityAD");

		intent.setClass(context, HotScrollowDetailActivity.class);
		// NEW_TASK allows starting the activity from a context that is not an Activity, and
		// EXCLUDE_FROM_RECENTS keeps the ad page out of the recent-tasks list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
}
