package com.elraro.news.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.util.AsynImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager of the article's images: extras image_urls (comma-joined) and position (the one tapped).
 * A tap on an image closes it.
 */
public class ShowWebImageActivity extends BaseActivity {

	private final List<String> urls = new ArrayList<String>();
	private TextView indexTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web_image);
		String imageUrls = getIntent().getStringExtra("image_urls");
		if (imageUrls != null) {
			for (String url : imageUrls.split(",")) {
				if (!TextUtils.isEmpty(url)) {
					urls.add(url);
				}
			}
		}
		indexTv = (TextView) findViewById(R.id.web_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.web_image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		if (position < 0 || position >= urls.size()) {
			position = 0;
		}
		pager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		indexTv.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			AsynImageLoader.showImageAsyn(photoView, urls.get(position), R.drawable.def_image);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
