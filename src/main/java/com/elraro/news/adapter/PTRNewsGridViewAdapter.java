/*
 * Fills a grid of news tiles, each showing a title, a "新闻来源 : " source line and the first image
 * from the item's comma-separated URL list. Every getView call inflates a new news_pic_grid_item
 * tile, so nothing is reused between calls. The current mBusy value, set through setFlagBusy, is
 * passed to ImageLoader.DisplayImage along with the URL and the tile's image view.
 */
package com.elraro.news.adapter;

import android.content.Context;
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

public class PTRNewsGridViewAdapter extends BaseAdapter {

	private List<NewsItem> data;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Read on each getView call, so a change affects only tiles drawn afterwards.
	 */
	private boolean mBusy = false;
	public PTRNewsGridViewAdapter(Context context, List<NewsItem> data) {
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
		String imgURL = data.get(position).getNewsImagesUrl();
		ViewHolder mViewHolder = new ViewHolder();
		// Passing a null root with attachToRoot false returns the inflated tile unattached,
		// leaving the GridView to add it.
		convertView = mInflater.inflate(R.layout.news_pic_grid_item, null,
				false);
		mViewHolder.mNewsImg = (ImageView) convertView
				.findViewById(R.id.iv_news_img);
		mViewHolder.mNewsTitle = (TextView) convertView
				.findViewById(R.id.tv_news_title);
		mViewHolder.mNewsSource = (TextView) convertView
				.findViewById(R.id.tv_news_source);
		// Concatenating with "" shows a null title as the text "null" instead of failing in
		// setText.
		mViewHolder.mNewsTitle.setText(data.get(position).getNewsTitle() + "");
		mViewHolder.mNewsSource.setText("新闻来源 : "
				+ data.get(position).getNewsSource());
		// Only URL strings of 10 or more characters are loaded; shorter or null ones leave the
		// layout's default image. The inner null check always sees a non-null value.
		if (imgURL != null && (imgURL != null ? imgURL.length() : 0) >= 10) {
			String[] imgs = imgURL.split(",");
			System.out.println("图片地址 = " + imgURL);
			for (String img : imgs) {
				System.out.println("图片 ===" + img);
			}
			// split can return an empty array: a string of ten commas passes the length check
			// above but yields no entries, so nothing is loaded.
			if (imgs != null && imgs.length > 0) {
				if (!mBusy) {
					mImageLoader.DisplayImage(imgs[0], mViewHolder.mNewsImg,false);
				} else {
					mImageLoader.DisplayImage(imgs[0], mViewHolder.mNewsImg,true);
				}
			} else {
				System.out.println("KKKKKKKKK");
			}
		}
		System.out.println("imgurl = " + imgURL);
		return convertView;
	}

	/**
	 * Holds the tile's views for the current call only; it is not stored as a tag.
	 */
	private class ViewHolder {
		public TextView mNewsTitle;
		public TextView mNewsSource;
		public ImageView mNewsImg;
	}
}
