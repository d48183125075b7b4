/*
 * Backs a news list whose rows show a title, a "新闻来源 :" source line and the first image of each
 * item. Rows are recycled: a new row stores its ViewHolder as a tag and a recycled row reads it
 * back, so every visible field is set again on each call. Items with no image URL, or whose URL
 * text contains NO_IMG, have their image view hidden. The current mBusy value, set through
 * setFlagBusy, goes to ImageLoader.DisplayImage with the URL.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.cache.utils.ImageLoader;
import com.elraro.news.model.NewsItem;

import java.util.List;

public class PTRNewsListAdapter extends BaseAdapter {

	/**
	 * Marker text; any image string containing it counts as having no image.
	 */
	private static final String NO_IMG = "无图片";
	private List<NewsItem> data;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Read on each getView call, so a change affects only rows bound afterwards.
	 */
	private boolean mBusy = false;

	public PTRNewsListAdapter(Context context, List<NewsItem> data) {
		super();
		this.context = context;
		this.data = data;
		this.mImageLoader = new ImageLoader(context);
		this.mInflater = LayoutInflater.from(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewsItem item = data.get(position);
		ViewHolder mViewHolder = null;
		// Only new rows look up child views; recycled rows reuse the holder stored in their tag,
		// which skips repeated findViewById calls.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.news_list_item, null,
					false);
			mViewHolder.mNewsImg = (ImageView) convertView
					.findViewById(R.id.iv_news_img);
			mViewHolder.mNewsTitle = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			mViewHolder.mNewsSource = (TextView) convertView
					.findViewById(R.id.tv_news_source);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Title and source are set on every call because a recycled row still shows its previous
		// item's text.
		mViewHolder.mNewsTitle.setText(item.getNewsTitle());
		mViewHolder.mNewsSource.setText("新闻来源 :" + item.getNewsSource());
		String imgURL = item.getNewsImagesUrl();
		// For "a.jpg,b.jpg" the image loaded is "a.jpg"; a null or empty string, or one containing
		// NO_IMG, takes the hide branch.
		if (!TextUtils.isEmpty(imgURL) && !imgURL.contains(NO_IMG)) {
			String[] imgs = imgURL.split(",");
			// If the split yields no entries, for example for ",", imgURL keeps the whole original
			// string.
			if (imgs.length > 0) {
				imgURL = imgs[0];
			}
			// a recycled row may have had its image hidden
			mViewHolder.mNewsImg.setVisibility(View.VISIBLE);
			if (!mBusy) {
				mImageLoader.DisplayImage(imgURL, mViewHolder.mNewsImg, false);
			} else {
				mImageLoader.DisplayImage(imgURL, mViewHolder.mNewsImg, true);
			}
		} else {
			// The view is hidden so a recycled row does not keep showing the previous item's
			// bitmap.
			mViewHolder.mNewsImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Stored as the row's tag so that recycled rows can reach their child views.
	 */
	private class ViewHolder {
		public TextView mNewsTitle;
		public TextView mNewsSource;
		public ImageView mNewsImg;
	}
}
