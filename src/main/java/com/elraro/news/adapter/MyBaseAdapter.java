package com.elraro.news.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter that leaves row creation and binding to a ViewCreator. Each position gets a row
 * made for it, since a creator may fix a row's layout and actions to its position.
 */
public class MyBaseAdapter<T, H extends MyBaseAdapter.ViewHolder> extends BaseAdapter {
	protected List<T> mData;
	protected ViewCreator<T, H> mViewCreator;

	public MyBaseAdapter(List<T> data, ViewCreator<T, H> viewCreator) {
		this.mData = data;
		this.mViewCreator = viewCreator;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder = mViewCreator.createHolder(position, parent);
		mViewCreator.bindData(position, holder, getItem(position));
		return holder.itemView;
	}

	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
