/*
 * An AlertDialog built in the constructor with three buttons: one opens the system location
 * settings, one opens CityListActivity, and one only closes the dialog. AlertDialog dismisses
 * itself after any of them is pressed.
 */
package com.elraro.news.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.elraro.news.ui.CityListActivity;

/** Tells that locating failed; offers the system's location settings or choosing the city by hand. */
public class LocationDialog extends AlertDialog {

	public LocationDialog(final Context context) {
		super(context);
		setTitle("定位失败");
		setMessage("无法获取您所在的城市，请打开定位服务，或手动选择城市。");
		setButton(BUTTON_POSITIVE, "去设置", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// FLAG_ACTIVITY_NEW_TASK lets the start work when the given context is not an
				// Activity.
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		setButton(BUTTON_NEUTRAL, "选择城市", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(context, CityListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}
}
