/*
 * Contract for creating a row's view holder and binding one item's data into it.
 */
package com.elraro.news.adapter;

import android.view.ViewGroup;

public interface ViewCreator<T,  H extends MyBaseAdapter.ViewHolder> {
	
	public H createHolder(int position, ViewGroup parent);

	public void bindData(int position, H holder, T info);
}
