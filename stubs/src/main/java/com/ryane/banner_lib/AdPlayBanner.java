// Stand-in for banner_lib's AdPlayBanner: a ViewPager of the info list's pictures, auto-playing, with optional point indicator.
package com.ryane.banner_lib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdPlayBanner extends RelativeLayout {
	public enum ImageLoaderType { GLIDE }

	public enum IndicatorType { POINT_INDICATOR }

	public interface OnPageClickListener {
		void onPageClick(AdPageInfo info, int position);
	}

	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	private ImageLoaderType mLoaderType = ImageLoaderType.GLIDE;
	private IndicatorType mIndicatorType;
	private OnPageClickListener mClickListener;
	private ArrayList<AdPageInfo> mInfos = new ArrayList<AdPageInfo>();
	private boolean mAutoPlay;
	private int mInterval = 3000;
	private int mNormalColor = 0x88FFFFFF;
	private int mSelectedColor = 0xFFFFFFFF;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			if (mInfos.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mInfos.size(), true);
			}
			schedule();
		}
	};

	public AdPlayBanner(Context context) {
		this(context, null);
	}

	public AdPlayBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mIndicator, lp);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public AdPlayBanner setImageLoadType(ImageLoaderType type) {
		mLoaderType = type;
		return this;
	}

	public AdPlayBanner setOnPageClickListener(OnPageClickListener listener) {
		mClickListener = listener;
		return this;
	}

	public AdPlayBanner setOnPageChageListener(ViewPager.OnPageChangeListener listener) {
		mPager.addOnPageChangeListener(listener);
		return this;
	}

	public AdPlayBanner setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
		return this;
	}

	public AdPlayBanner setInterval(int interval) {
		mInterval = interval;
		return this;
	}

	public AdPlayBanner setIndicatorType(IndicatorType type) {
		mIndicatorType = type;
		return this;
	}

	/** Colours of the indicator: normal point, selected point, and number text (unused by points). */
	public AdPlayBanner setNumberViewColor(int normalColor, int selectedColor, int numberColor) {
		mNormalColor = normalColor;
		mSelectedColor = selectedColor;
		return this;
	}

	public AdPlayBanner setBannerBackground(int color) {
		setBackgroundColor(color);
		return this;
	}

	public AdPlayBanner setPageTransfromer(ViewPager.PageTransformer transformer) {
		mPager.setPageTransformer(true, transformer);
		return this;
	}

	public AdPlayBanner setInfoList(ArrayList<AdPageInfo> infos) {
		mInfos = new ArrayList<AdPageInfo>(infos);
		Collections.sort(mInfos, new Comparator<AdPageInfo>() {
			@Override
			public int compare(AdPageInfo a, AdPageInfo b) {
				return a.order < b.order ? -1 : a.order == b.order ? 0 : 1;
			}
		});
		return this;
	}

	/** Builds the pages and indicator from the settings and starts auto play. */
	public void setUp() {
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mInfos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (mLoaderType == ImageLoaderType.GLIDE) {
					Glide.with(getContext()).load(mInfos.get(position).picUrl).into(image);
				}
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onPageClick(mInfos.get(position), position);
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mIndicator.removeAllViews();
		if (mIndicatorType == IndicatorType.POINT_INDICATOR && mInfos.size() > 1) {
			int size = (int) (6 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < mInfos.size(); i++) {
				View point = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(size / 2, size, size / 2, size);
				mIndicator.addView(point, lp);
			}
		}
		updateIndicator(0);
		schedule();
	}

	private void updateIndicator(int selected) {
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? mSelectedColor : mNormalColor);
			mIndicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void schedule() {
		removeCallbacks(mNextPage);
		if (mAutoPlay && mInfos.size() > 1 && getWindowToken() != null) {
			postDelayed(mNextPage, mInterval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}
}
