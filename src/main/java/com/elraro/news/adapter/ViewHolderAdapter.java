package com.elraro.news.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of one row: the view it was given, for use as a part of a MergeAdapter.
 */
public class ViewHolderAdapter extends BaseAdapter {
	private final View view;

	public ViewHolderAdapter(View view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return view;
	}
}
