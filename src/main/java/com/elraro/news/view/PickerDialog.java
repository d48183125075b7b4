/*
 * Shows a single-wheel picker dialog and reports the chosen string together with a caller tag.
 * Callers configure it through chained setters before showing; the static show sets title, items,
 * select index, listener and tag in that order. setItems must come before setSelectIndex, which
 * reads data. onCreateView fills the LoopView from these fields, the wheel's listener updates
 * selectIndx, and OK calls the listener only when the pick differs from the starting index.
 */
package com.elraro.news.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.pickerview.LoopView;
import com.elraro.news.pickerview.OnItemSelectedListener;

import java.util.List;

public final class PickerDialog extends DialogFragment implements View.OnClickListener {
    public String[] data;
	/**
	 * selectIndx tracks the wheel position, initIndx holds the valid starting index or -1, and tag
	 * is passed back to the listener.
	 */
	public int selectIndx = 0, initIndx = -1, tag;
	public OnPickerListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picker, null);

		initView(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		// The no-title feature has to be requested before the dialog's content is set up, which is
		// why it happens here inside onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_tv_title);
		LoopView loopView = (LoopView) contentView.findViewById(R.id.dialog_picker);
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancle).setOnClickListener(this);
		loopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				selectIndx = index;
			}
		});

		titleTv.setText(titleText);
		loopView.setItems(data);
		loopView.setInitPosition(selectIndx);
		loopView.setTextSize(20f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Example: after setSelectIndex(2), leaving the wheel at 2 closes with no callback. An
			// out-of-range start sets initIndx to -1, so any pick, even index 0, is reported.
			if (null != listener && selectIndx != initIndx) {
				if (tag == -1) {
					throw new IllegalArgumentException("agrgument can't equals -1");
				}
				listener.onPicker(data[selectIndx], tag);
			}
			dismiss();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}

	}

	public PickerDialog() {
	}

	public PickerDialog setOnPickerListener(OnPickerListener listener) {
		// A null argument is ignored and keeps any listener already set.
		if (null != listener)
			this.listener = listener;
		return this;
	}

	public PickerDialog setSelectIndex(int sel) {
		if (data == null) {
			throw new IllegalArgumentException("please call setItems() before");
		}

		// With 3 items, sel 3 or -1 falls back to showing item 0 with no initial index.
		if (sel >= 0 && sel <= data.length - 1) {
			selectIndx = sel;
			initIndx = sel;
		} else {
			initIndx = -1;
			selectIndx = 0;
		}
		return this;
	}

	public PickerDialog setItems(String[] items) {
		if (null == items || items.length == 0) {
			throw new IllegalArgumentException("agrgument can't null or length can't equals 0");
		}
		data = items;
		return this;
	}

	public PickerDialog setItems(List<String> items) {
		if (null == items || items.size() == 0) {
			throw new IllegalArgumentException("agrgument can't null or size can't equals 0");
		}
		data = items.toArray(new String[items.size()]);
		return this;
	}

	public String titleText = "";

	public PickerDialog setTitle(String text) {
		// Null and empty both become an empty title.
		if (TextUtils.isEmpty(text)) {
			titleText = "";
		} else {
			titleText = text;
		}
		return this;
	}

	public PickerDialog setTag(int tag) {
		if (tag == -1) {
			throw new IllegalArgumentException("agrgument can't equals -1");
		}
		this.tag = tag;
		return this;
	}

	public interface OnPickerListener {
		void onPicker(String selectVal, int tag);
	}

	public static void show(FragmentActivity act, String title, String[] items, int selectIndex, OnPickerListener listener,
			int tag) {
		PickerDialog pickerDialog = new PickerDialog();
		pickerDialog.setTitle(title).setItems(items).setSelectIndex(selectIndex).setOnPickerListener(listener).setTag
				(tag);
		pickerDialog.show(act.getSupportFragmentManager(), "");
	}

}
