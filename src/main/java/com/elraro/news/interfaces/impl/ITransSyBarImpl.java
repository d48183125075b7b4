/*
 * Colors the status bar of an Activity. On API 19 and up it clears the translucent-status flag and
 * lets SystemBarTintManager paint the given resource behind the bar. On API 21 and up it then lays
 * content out under the bar, has the window draw the bar itself, and makes it transparent.
 * getInstance keeps one shared object and swaps in the latest Activity, so setTranslucentStatus
 * acts on whichever Activity called getInstance last.
 */
package com.elraro.news.interfaces.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elraro.news.R;
import com.elraro.news.interfaces.ITranslucentSystemBarInterface;
import com.elraro.news.util.SystemBarTintManager;

public class ITransSyBarImpl implements ITranslucentSystemBarInterface {

    /**
     * The Activity whose window setTranslucentStatus changes; getInstance replaces it on each call
     * after the first.
     */
    public Activity mActivity;
    /**
     * Lazy singleton holding the Activity passed to the latest getInstance call.
     */
    public static ITransSyBarImpl iTransSyBarImpl;

    /**
     * Builds an instance of its own, separate from the shared one that getInstance returns.
     */
    public ITransSyBarImpl(Activity activity) {
        this.mActivity = activity;
    }

    public static ITransSyBarImpl getInstance(Activity activity) {
        if (iTransSyBarImpl == null) {
            iTransSyBarImpl = new ITransSyBarImpl(activity);
        } else {
            // Rebinding drops the reference to the Activity held before, so the shared object
            // never acts on an older screen.
            iTransSyBarImpl.mActivity = activity;
        }
        return iTransSyBarImpl;
    }

    public void setTranslucentStatus() {
        setTranslucentStatus(R.color.red_bg);
    }

    @TargetApi(19)
    @Override
    public void setTranslucentStatus(int bgImage) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = mActivity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Masks out only the translucent-status bit, leaving the other window flags as they
            // were.
            winParams.flags &= ~bits;
            win.setAttributes(winParams);

            SystemBarTintManager tintManager = new SystemBarTintManager(
                    mActivity);
            tintManager.setStatusBarTintEnabled(true);
            // An id of 0 still enables the tint view but sets no resource on it.
            if (bgImage != 0) {
                tintManager.setStatusBarTintResource(bgImage);// 通知栏所需颜色
            }
        }
        // On API 21 and up both blocks run, so these window settings come after the tint setup
        // above.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color 0 is fully transparent ARGB, so whatever is drawn under the bar shows through
            // it.
            window.setStatusBarColor(0);
        }
    }

}
