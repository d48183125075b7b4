package com.elraro.news.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
    private static MyProgressDialog dialog;

    private MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * Builds a new indeterminate, non-cancelable dialog on every call. The static field only holds
     * the latest one.
     */
    public static MyProgressDialog getInstance(Context context) {
        dialog = new MyProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;

    }
}
