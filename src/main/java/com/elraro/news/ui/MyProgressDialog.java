/*
 * Supplies a ProgressDialog preset with a wait message, indeterminate progress and no cancelling;
 * the private constructor makes getInstance the only way to build one.
 */
package com.elraro.news.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

    private MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * Builds a new indeterminate, non-cancelable dialog on every call.
     */
    public static MyProgressDialog getInstance(Context context) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;

    }
}
