/*
 * A DialogFragment with one OK button that closes it. newInstance puts the phone number in the
 * arguments, and onAttach reads it back into a field. onCreateView inflates a title-less,
 * non-cancellable layout, and onStart sizes the window to 86% of screen width on a transparent
 * background.
 */
package com.elraro.news.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elraro.news.R;
import com.elraro.news.util.ScreenUtil;

public class ConversionSuccessDialog extends DialogFragment {

	private View mConversionBtn;
	private String phone;

	/**
	 * Passing the phone through the arguments Bundle lets it survive when the system recreates the
	 * fragment.
	 */
	public static ConversionSuccessDialog newInstance(String phone) {
		Bundle args = new Bundle();
		args.putString("phone", phone);
		ConversionSuccessDialog fragment = new ConversionSuccessDialog();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog window exists by onStart, so it can be sized here; the width is cast down, so
		// 720 px gives 619.
		Window window = getDialog().getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		float w = ScreenUtil.getScreenWidth(getContext()) * 0.86f;
		window.setLayout((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		phone = getArguments().getString("phone");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// requestFeature has to run before any content is added, so it runs here before the view
		// is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Back press and outside taps do not close it; only the OK button does.
		setCancelable(false);
		return inflater.inflate(R.layout.dialog_conversion_success, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		mConversionBtn = view.findViewById(R.id.btn_ok);
		mConversionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
