/*
 * Builds a single center-cropped ImageView, 250 pixels tall. With no news item it shows the
 * default drawable. Otherwise it loads the first URL in the item's comma-separated image list
 * through an ImageLoader, and a tap opens WebViewActivity with the item passed as the "news"
 * extra.
 */
package com.elraro.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elraro.news.R;
import com.elraro.news.WebViewActivity;
import com.elraro.news.cache.utils.ImageLoader;
import com.elraro.news.model.NewsItem;

public class ImageFragment extends Fragment {

	public int index = 0;
	public ImageLoader mImageLoader;
	public boolean mBusy = false;
	public NewsItem mNews;
	public Context context1;
	
	/**
	 * The no-argument constructor leaves mNews and mImageLoader null, so onCreateView shows the
	 * default drawable.
	 */
	public ImageFragment(){
		
	}
	public ImageFragment(int index,Context context) {
		this.index = index;
		this.context1 = context;
		mImageLoader = new ImageLoader(getActivity());
	}

	public ImageFragment(NewsItem newsItem,Context context) {
		this.mNews = newsItem;
		this.context1 = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}

	public NewsItem getmNews() {
		return mNews;
	}

	public void setmNews(NewsItem mNews) {
		this.mNews = mNews;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = container.getContext();
		ImageView image = new ImageView(context);
		// The height is a fixed 250 pixels, because RelativeLayout.LayoutParams takes raw pixel
		// sizes.
		image.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 250));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (mNews == null) {
			image.setImageResource(R.drawable.ic_default);
		} else {
			String imgUrl = mNews.getNewsImagesUrl();
			if (imgUrl != null) {
				// Only the first entry is shown: "a,b" splits to ["a","b"], and imgs[0] is "a".
				String[] imgs = imgUrl.split(",");
				// The loader is created lazily here when no constructor has set one.
				if (mImageLoader == null) {
					mImageLoader = new ImageLoader(getActivity());
				}
				if (!mBusy) {
					mImageLoader.DisplayImage(imgs[0], image, false);
				} else {

					mImageLoader.DisplayImage(imgs[0], image, false);
				}
			} else {
				image.setImageResource(R.drawable.ic_default);
			}

			// The click listener is set only when a news item exists, because the Intent carries
			// mNews.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context1,
							WebViewActivity.class);
					mIntent.putExtra("news", mNews);
					startActivity(mIntent);
				}
			});
		}
		return image;

	}

}
