/*
 * Supplies the pages of a header image carousel, one full-size image per news item and at most
 * four pages. instantiateItem builds a new ImageView, adds it to the container and returns that
 * same view as the page key. This is why isViewFromObject compares by identity and destroyItem
 * removes the key object itself. Each page shows a default drawable until ImageLoader fills in the
 * item's image, and a tap opens the item in WebViewActivity.
 */
package com.elraro.news.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elraro.news.R;
import com.elraro.news.WebViewActivity;
import com.elraro.news.cache.utils.ImageLoader;
import com.elraro.news.model.NewsItem;

import java.util.LinkedList;

public class HeaderViewPagerAdapter extends PagerAdapter {

	private LinkedList<NewsItem> mData;
	private Activity mActivity;
	public ImageLoader mImageLoader;
	public boolean mBusy = false;

	public HeaderViewPagerAdapter(Activity activity,
			LinkedList<NewsItem> mData) {
		super();
		this.mData = mData;
		this.mActivity = activity;
		this.mImageLoader = new ImageLoader(activity);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		// Caps the page count at four: 7 items give 4 pages, 2 items give 2, and an empty list
		// gives 0, so no page is requested.
		return mData.size() <= 4 ? mData.size() : 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(container.getContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		// Since position is below getCount, which never exceeds the list size, the modulo leaves
		// the index unchanged here.
		final NewsItem item = mData.get(position % mData.size());
		imageView.setImageResource(R.drawable.ic_default);
		// Prefers upimg; when that is empty it falls back to the first entry of the
		// comma-separated image list, so "a.jpg,b.jpg" gives "a.jpg".
		String imgUrl = item.upimg;
		if (TextUtils.isEmpty(imgUrl)) {
			imgUrl = item.getNewsImagesUrl();
			if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains(",")) {
				imgUrl = imgUrl.split(",")[0];
			}
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			if (!mBusy) {
				mImageLoader.DisplayImage(imgUrl, imageView, false);
			} else {
				mImageLoader.DisplayImage(imgUrl, imageView, false);
			}
		} else {
			imageView.setImageResource(R.drawable.ic_default);
		}
		// item is final so that each page's listener opens the item that page was built from.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.actionWebView(mActivity, item);
			}
		});
		return imageView;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the same index mapping as instantiateItem, so each title matches its image.
		return mData.get(position % mData.size()).getNewsTitle();
	}
}
