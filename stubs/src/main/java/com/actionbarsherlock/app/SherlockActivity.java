// Stand-in for ActionBarSherlock's SherlockActivity: hands on to the framework action bar and menus.
package com.actionbarsherlock.app;

import android.app.Activity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class SherlockActivity extends Activity {
	public ActionBar getSupportActionBar() {
		return ActionBar.wrap(getActionBar());
	}

	public MenuInflater getSupportMenuInflater() {
		return new MenuInflater(getMenuInflater());
	}

	public void requestWindowFeature(long featureId) {
		requestWindowFeature((int) featureId);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		return onPrepareOptionsMenu(new Menu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
