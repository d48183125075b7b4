/*
 * Shows a news section title from the morenews_item layout and relabels it when a
 * "com.recommendchanged.broadcast" intent arrives. The constructor registers the receiver,
 * detaching unregisters it, and re-attaching registers it again. The registered flag, shared by
 * those three points, keeps register and unregister calls paired.
 */
package com.elraro.news.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;

public class MoreNewsView extends LinearLayout {

	private View view;
	private Context context;
	private TextView recommendnews_title;
	/**
	 * True while myReceiver is registered with context; unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	private boolean registered;

	public MoreNewsView(Context context, String newstitleName,
			boolean isOccupying) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.morenews_item, null);
		this.addView(view, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Must run before registering, because the receiver writes to recommendnews_title.
		initView(newstitleName, isOccupying);
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.recommendchanged.broadcast");
		this.context.registerReceiver(myReceiver, intent);
		registered = true;

	}

	/**
	 * 广播处理
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only "recoomend" or "hotmsg" changes the title, and either one also makes it
			// visible; a missing extra or any other value leaves it unchanged.
			if (intent.getStringExtra("recomendStye") != null) {
				Log.e("recomendStye", intent.getStringExtra("recomendStye"));
				if (intent.getStringExtra("recomendStye").equals("recoomend")) {
					recommendnews_title
							.setVisibility(LinearLayout.VISIBLE);
					recommendnews_title.setText("相关资讯");
				} else if (intent.getStringExtra("recomendStye").equals(
						"hotmsg")) {
					recommendnews_title
							.setVisibility(LinearLayout.VISIBLE);
					recommendnews_title.setText("热点资讯");
				}
			}

		}

	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The first attach skips this because the constructor already registered.
		if (!registered) {
			IntentFilter intent = new IntentFilter();
			intent.addAction("com.recommendchanged.broadcast");
			this.context.registerReceiver(myReceiver, intent);
			registered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (registered) {
			this.context.unregisterReceiver(myReceiver);
			registered = false;
		}
		super.onDetachedFromWindow();
	}

	private void initView(String newstitleName, boolean isOccupying) {
		// Found inside the child inflated at construction, which was added to this layout before
		// this call.
		recommendnews_title = (TextView) findViewById(R.id.recommendnews_title);
		recommendnews_title.setText(newstitleName);
		// A title hidden here stays hidden until a matching broadcast shows it.
		if (isOccupying) {
			recommendnews_title.setVisibility(LinearLayout.GONE);
		}
	}
}
