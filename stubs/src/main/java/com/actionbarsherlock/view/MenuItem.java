// Stand-in for ActionBarSherlock's MenuItem: wraps a framework menu item.
package com.actionbarsherlock.view;

import android.graphics.drawable.Drawable;

public class MenuItem {
	private final android.view.MenuItem mItem;

	public MenuItem(android.view.MenuItem item) {
		mItem = item;
	}

	public int getItemId() {
		return mItem.getItemId();
	}

	public MenuItem setIcon(Drawable icon) {
		mItem.setIcon(icon);
		return this;
	}
}
