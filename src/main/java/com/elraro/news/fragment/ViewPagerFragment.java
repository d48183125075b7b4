/*
 * Placeholder page for a pager. Each call builds a new ImageView, 200 pixels tall, filled with the
 * red colour resource, and holds no data or state.
 */
package com.elraro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.elraro.news.R;

public class ViewPagerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.getContext();
		ImageView imageView = new ImageView(getActivity());
		// AbsListView.LayoutParams fill the parent's width at a fixed height of 200 raw pixels.
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
		imageView.setBackgroundColor(getResources().getColor(R.color.red));
		// Returns the ImageView built
		// above.
		return imageView;
	}
}
