// Stand-in for ActionBarSherlock's Menu: wraps the framework options menu.
package com.actionbarsherlock.view;

public class Menu {
	final android.view.Menu mMenu;

	public Menu(android.view.Menu menu) {
		mMenu = menu;
	}

	public MenuItem findItem(int id) {
		android.view.MenuItem item = mMenu.findItem(id);
		return item == null ? null : new MenuItem(item);
	}
}
