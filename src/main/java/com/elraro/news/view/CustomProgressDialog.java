/*
 * A progress dialog with a transparent style, no title and a centred window, whose show and close
 * are guarded. Each acts only when the context's Activity is not finishing and the dialog is in
 * the opposite state. The context must be an Activity, because both methods cast it to one.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elraro.news.R;

public class CustomProgressDialog extends Dialog
{


    private boolean isCancel;
    private Context mContext;


    public CustomProgressDialog(Context context , boolean isCancel)
    {
        // isCancel is applied on each show and decides whether back press cancels; outside taps
        // never do.
        super(context, R.style.MyProgressDialog_Transparent);
        this.mContext = context;
        this.isCancel = isCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉对话框标题
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        // Centres the window by changing its attributes object in place.
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.gravity = Gravity.CENTER;
    }

    @Override
    public void show()
    {
        if (mContext != null
                && !((Activity)mContext).isFinishing()
                && !isShowing())
        {
            setCancelable(isCancel);
            super.show();
        }
    }

    public void close()
    {
        if (mContext != null
                && !((Activity)mContext).isFinishing()
                && isShowing())
        {
            dismiss();
        }
    }
}
