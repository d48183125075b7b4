/*
 * Base for fragments that build their view in a subclass: onCreateView passes only the inflater to
 * initViewFromXml and ignores the container and saved state.
 */
package com.elraro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initViewFromXml(inflater);
	}
	
	public abstract View initViewFromXml(LayoutInflater inflater);

}
