/*
 * Inflates a font-size popup into this LinearLayout and sets its RangeSeekBar to the level stored
 * by FrontUtil. When the user moves the bar, it saves the new level and sends a broadcast.
 * Dismissal goes through the DismissPopWin callback given by the owner, which may be null. The
 * settings screen's font-size label is refreshed only when that callback is present and the
 * context is a SettingsActivity.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.ui.SettingsActivity;
import com.elraro.news.util.FrontUtil;

/**
 * 字体大小设置
 */
public class FrontSizeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    public SettingsActivity.DismissPopWin dismissPopWin;

    private RangeSeekBar rangeSeekBar;

    private TextView tv_cancel;

    public FrontSizeView(Context context,
                         SettingsActivity.DismissPopWin dismissPopWin) {
        super(context);
        mContext = context;
        this.dismissPopWin = dismissPopWin;
        // With this view as the root, the layout's views become children of this view, so the
        // lookups in init find them.
        View frontView = LayoutInflater.from(mContext).inflate(
                R.layout.fontsize_popup, this);
        init(frontView);
    }

    private void init(View view) {
        rangeSeekBar = (RangeSeekBar) view.findViewById(R.id.rangeSeekBar);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // The listener is not registered yet, so setting the stored level here does not save or
        // broadcast anything.
        rangeSeekBar.setValue(FrontUtil.getFrontLevel(mContext));
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only user drags count. The left thumb's float value is truncated to the level,
                // so 2.7 becomes 2.
                if (isFromUser) {
                    notifyFrontChanged((int) leftValue);
                    if (dismissPopWin != null
                            && mContext instanceof SettingsActivity) {
                        ((SettingsActivity) mContext).initFontSizeTv();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 改变字体大小
     */
    private void notifyFrontChanged(int fontLevel) {
        FrontUtil.setFontLevel(mContext, fontLevel);
        // The intent carries no extras; the new level has just been stored through FrontUtil,
        // where it can be read back.
        Intent intent = new Intent("com.frontsize.broadcast");
        mContext.sendBroadcast(intent, null);
    }

    private void dismiss() {
        if (dismissPopWin != null) {
            dismissPopWin.dismiss();
        }
    }

}
