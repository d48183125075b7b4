package com.elraro.news.ui;

import android.content.Intent;

/**
 * Page of the splash ad (extras title, adlink). The welcome screen has closed, so leaving it
 * opens the main tabs.
 */
public class PeacockAdDetailActivity extends HotScrollowDetailActivity {

	@Override
	protected void close() {
		startActivity(new Intent(this, TabFragmentActivity.class));
		finish();
	}
}
