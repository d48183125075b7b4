/*
 * Binds city search results into list_item rows and colours the search key inside each name.
 * setSearchKey stores the key and calls notifyDataSetChanged, so the visible rows rebind with the
 * new highlight. The list is held by reference, so the caller must also notify after changing it.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.CityItem;

import java.util.List;

/**
 * City search results. Each row shows countyName, with the first match of the search key
 * coloured; rows have no letter header.
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CityItem> cityItems;
	private String searchKey;

	public CityAdapter(Context context, List<CityItem> cityItems) {
		this.context = context;
		this.cityItems = cityItems;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before any results arrive.
		return cityItems == null ? 0 : cityItems.size();
	}

	@Override
	public CityItem getItem(int position) {
		return cityItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
			// The header is hidden only when a row is inflated. Recycled rows keep it GONE because
			// nothing here shows it again.
			convertView.findViewById(R.id.alpha).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		String city = getItem(position).countyName;
		// indexOf is case-sensitive and finds only the first match. Name "南京市" with key "京" gives
		// start 1, so only "京" is coloured. An empty key or a null name gives -1.
		int start = TextUtils.isEmpty(searchKey) || city == null ? -1 : city.indexOf(searchKey);
		if (start < 0) {
			// Plain setText also drops any span left on a recycled row from its earlier bind.
			name.setText(city);
		} else {
			SpannableString text = new SpannableString(city);
			text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
					start, start + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			name.setText(text);
		}
		return convertView;
	}
}
