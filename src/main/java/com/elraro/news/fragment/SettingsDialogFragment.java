/*
 * Shows a settings dialog with no title bar, inflated from a layout that holds three check boxes,
 * three font radio buttons, an image button and two buttons. onCreateView stores a reference to
 * each control. The dialog's behavior comes only from the layout and the click handling class
 * below.
 */
package com.elraro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.elraro.news.R;

public class SettingsDialogFragment extends DialogFragment {
	
	private CheckBox mCBNoImg;
	private CheckBox mCBNight;
	private ImageButton mIBtnCancleReadSetting;
	private CheckBox mCBWifiOffline;
	private RadioButton mRBFontSmall;
	private RadioButton mRBFontMedium;
	private RadioButton mRBFontLarge;
	private Button mBtnOk;
	private Button mBtnRefresh;
	
	public static SettingsDialogFragment newInstance() {
		return new SettingsDialogFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature is requested before the inflated view is returned as the dialog's
		// content.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.activity_read_setting, null);
		mCBNoImg = (CheckBox) view.findViewById(R.id.cb_no_img);
		mCBNight = (CheckBox) view.findViewById(R.id.cb_night);
		mIBtnCancleReadSetting = (ImageButton) view.findViewById(R.id.ibtn_cancle_read_setting);
		mCBWifiOffline = (CheckBox) view.findViewById(R.id.cb_wifi_offline);
		mRBFontSmall = (RadioButton) view.findViewById(R.id.rb_font_small);
		mRBFontMedium = (RadioButton) view.findViewById(R.id.rb_font_medium);
		mRBFontLarge = (RadioButton) view.findViewById(R.id.rb_font_large);
		mBtnOk = (Button) view.findViewById(R.id.btn_ok);
		mBtnRefresh = (Button) view.findViewById(R.id.btn_refresh);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * A click dismisses the dialog before the switch on the view id runs. The switch has only a
	 * default branch, so every id simply closes the dialog.
	 */
	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
}
