/*
 * Turns a list of image addresses into grid cells. Each cell is a bare ImageView, reused from
 * convertView or built full-width, 80dp tall and center-cropped. Its picture is requested from
 * AsynImageLoader with def_image as the placeholder.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elraro.news.R;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.ScreenUtil;

import java.util.List;

/**
 * Grid of recommended head images. Each cell is the ImageView itself, loaded from its address, so
 * a tap can take the bitmap straight from the cell.
 */
public class TableScoreAdapter extends BaseAdapter {
	private List<String> imageUrls;
	private Context context;

	public TableScoreAdapter(List<String> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter hands out is an ImageView, and the grid
		// passes back only those.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 80)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The load is requested on every bind, including recycled cells, so each cell asks for its
		// current position's address.
		AsynImageLoader.showImageAsyn(imageView, getItem(position), R.drawable.def_image);
		return imageView;
	}
}
