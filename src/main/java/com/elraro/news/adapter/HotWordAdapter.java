/*
 * Shows hot words as numbered rows, with ranks starting at 1, and draws the first three ranks with
 * a highlighted background and white text. Each getView call inflates a fresh hot_word_list_item
 * row and fills it from the item at that position.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.model.HotWordItem;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HotWordItem> data;
	private Context context;

	/**
	 * Leaves data and the inflater unset, so getCount and getView need the two-argument
	 * constructor.
	 */
	public HotWordAdapter() {
		super();
	}

	public HotWordAdapter(Context context, List<HotWordItem> data) {
		super();
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HotWordItem hotWord = data.get(position);
		ViewHolder mViewHolder = new ViewHolder();
		// convertView is always replaced, so a row never carries over the top-three style from
		// earlier use.
		convertView = mInflater.inflate(R.layout.hot_word_list_item, null);
		mViewHolder.mTVHotWordIndex = (TextView) convertView
				.findViewById(R.id.tv_hot_word_index);
		// Positions 0, 1 and 2 get the highlighted style, and the rest keep the layout's default
		// look.
		if (position < 3) {
			mViewHolder.mTVHotWordIndex.setBackgroundDrawable(context
					.getResources().getDrawable(
							R.drawable.hot_word_top_3_background));
			mViewHolder.mTVHotWordIndex.setTextColor(Color.WHITE);
		}
		mViewHolder.mTVHotWordName = (TextView) convertView
				.findViewById(R.id.tv_hot_word_name);
		mViewHolder.mIBtnRemove = (ImageButton) convertView
				.findViewById(R.id.ibtn_remove);
		// Shows position + 1, so position 0 reads "1"; appending the empty string turns the int
		// into text.
		mViewHolder.mTVHotWordIndex.setText(position + 1 + "");
		mViewHolder.mTVHotWordName.setText(hotWord.getHotWordName());
		return convertView;
	}

	/**
	 * Holds one row's child views only for the current getView call, because it is never stored as
	 * a tag.
	 */
	static class ViewHolder {
		public TextView mTVHotWordIndex;
		public TextView mTVHotWordName;
		public ImageButton mIBtnRemove;
	}
}
