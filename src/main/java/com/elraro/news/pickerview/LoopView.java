/*
 * Builds on WheelView. setItems installs a WheelCityAdapter whose rows use the current text size,
 * a changing listener forwards each new index to OnItemSelectedListener, and a click listener
 * animates the wheel to the tapped row.
 */
package com.elraro.news.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.news.adapter.WheelCityAdapter;
import com.elraro.news.view.wheel.OnWheelChangedListener;
import com.elraro.news.view.wheel.OnWheelClickedListener;
import com.elraro.news.view.wheel.WheelView;

/** Picker wheel of strings; reports each item the wheel turns to, and turns to a tapped item. */
public class LoopView extends WheelView {

	private String[] mItems;
	private float mTextSize = 18;
	private OnItemSelectedListener mListener;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Until setListener has been called, wheel changes are dropped.
				if (mListener != null) {
					mListener.onItemSelected(newValue);
				}
			}
		});
		addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				setCurrentItem(itemIndex, true);
			}
		});
	}

	public void setListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public void setItems(String[] items) {
		mItems = items;
		setViewAdapter(new WheelCityAdapter(getContext(), items) {
			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getItem(index, convertView, parent);
				view.setTextSize(mTextSize);
				return view;
			}
		});
	}

	public void setInitPosition(int position) {
		setCurrentItem(position);
	}

	/** Text size in sp. */
	public void setTextSize(float size) {
		mTextSize = size;
		// The adapter reads mTextSize only when it makes a row, so a new adapter is set to apply
		// the new size. Before setItems has been called, the size is only stored for later.
		if (mItems != null) {
			setItems(mItems);
		}
	}
}
