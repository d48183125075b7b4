// Stand-in for ActionBarSherlock's MenuInflater: inflates menu resources into the framework menu.
package com.actionbarsherlock.view;

public class MenuInflater {
	private final android.view.MenuInflater mInflater;

	public MenuInflater(android.view.MenuInflater inflater) {
		mInflater = inflater;
	}

	public void inflate(int menuRes, Menu menu) {
		mInflater.inflate(menuRes, menu.mMenu);
	}
}
