package com.elraro.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elraro.news.entity.TagEntity;

import java.util.List;

/**
 * Pager of the home channels. It shares the caller's tag and fragment lists; after the caller
 * refills them, notifyDataSetChanged replaces every page whose fragment left the list.
 */
public class FragmentStateAdapter extends FragmentStatePagerAdapter {
	private List<TagEntity> tags;
	private List<Fragment> fragments;
	private Fragment mCurrentPrimaryItem;

	public FragmentStateAdapter(FragmentManager fm, List<TagEntity> tags, List<Fragment> fragments) {
		super(fm);
		this.tags = tags;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tags.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		mCurrentPrimaryItem = (Fragment) object;
	}

	public Fragment getmCurrentPrimaryItem() {
		return mCurrentPrimaryItem;
	}
}
