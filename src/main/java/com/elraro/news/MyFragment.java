/*
 * Fragment that builds a single 250-pixel-high ImageView for a banner page. Without a News, the
 * view gets a solid background colour chosen by index. With a News, it loads the first image URL
 * through ImageLoader and, when tapped, opens WebViewActivity with that News. The context kept by
 * the data constructors is the one used to build the click intent.
 */
package com.elraro.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elraro.news.cache.utils.ImageLoader;
import com.elraro.news.model.News;

/**
 * Suppressed because of the non-default constructors. The framework recreates fragments with the
 * no-argument constructor, so index, mNews and context1 fall back to their defaults after
 * recreation.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment {
	public int index = 0;
	public boolean mBusy = false;
	public News mNews;
	public Context context1;
	public ImageLoader mImageLoader;

	public MyFragment(int index, Context context) {
		this.index = index;
		this.context1 = context;
		mImageLoader = new ImageLoader(getActivity());
	}

	public MyFragment(News news, Context context) {
		this.mNews = news;
		this.context1 = context;
		mImageLoader = new ImageLoader(getActivity());
	}

	public MyFragment() {
	}

	public void setFlagBusy(boolean flag) {
		this.mBusy = flag;
	}

	public News getmNews() {
		return mNews;
	}

	public void setmNews(News mNews) {
		this.mNews = mNews;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = container.getContext();
		ImageView imageView = new ImageView(context);
		// The height is 250 raw pixels, not density-independent units.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 250));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if (mNews == null) {
			// Indexes 0 to 4 map to five fixed colours; any other value, such as 7 or -1, falls
			// through to blue.
			switch (index) {
			case 0:
				imageView.setBackgroundColor(context.getResources().getColor(R.color.red));
				break;
			case 1:
				imageView.setBackgroundColor(context.getResources().getColor(R.color.green));
				break;
			case 2:
				imageView.setBackgroundColor(context.getResources().getColor(R.color.no1));
				break;
			case 3:
				imageView.setBackgroundColor(context.getResources().getColor(R.color.no2));
				break;
			case 4:
				imageView.setBackgroundColor(context.getResources().getColor(R.color.no3));
				break;
			default:
				imageView.setBackgroundColor(context.getResources().getColor(R.color.blue));
				break;
			}
		} else {
			String mImages = mNews.getNewsImagesUrl();
			if (mImages != null) {
				// Only the first comma-separated URL is shown; for example "a.jpg,b.jpg" displays
				// "a.jpg".
				String[] imgs = mImages.split(",");
				if (!mBusy) {
					mImageLoader.DisplayImage(imgs[0], imageView, false);
				} else {
					mImageLoader.DisplayImage(imgs[0], imageView, false);
				}
			} else {
				// A News with no image URL shows the default drawable instead.
				imageView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_default));
			}

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context1, WebViewActivity.class);
					// Passing News as an extra depends on it implementing Serializable.
					mIntent.putExtra("news", mNews);
					startActivity(mIntent);
				}
			});
		}

		return imageView;
	}
}
