/*
 * Shows the comments_done_tip layout as an Activity with no further behavior.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elraro.news.R;

public class DoneLikeDialogTip extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_done_tip);
	}
}
