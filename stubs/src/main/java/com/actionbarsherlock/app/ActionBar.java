// Stand-in for ActionBarSherlock's ActionBar: hands on to the framework action bar.
package com.actionbarsherlock.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
	private final android.app.ActionBar mBar;

	ActionBar(android.app.ActionBar bar) {
		mBar = bar;
	}

	/** The framework action bar wrapped, or null when the window has none. */
	static ActionBar wrap(android.app.ActionBar bar) {
		return bar == null ? null : new ActionBar(bar);
	}

	public void setDisplayShowTitleEnabled(boolean show) {
		mBar.setDisplayShowTitleEnabled(show);
	}

	public void setDisplayShowHomeEnabled(boolean show) {
		mBar.setDisplayShowHomeEnabled(show);
	}

	public void setDisplayShowCustomEnabled(boolean show) {
		mBar.setDisplayShowCustomEnabled(show);
	}

	public void setBackgroundDrawable(Drawable d) {
		mBar.setBackgroundDrawable(d);
	}

	public void setCustomView(View view) {
		mBar.setCustomView(view);
	}
}
