/*
 * Wraps a PopupWindow around an inflated layout whose LineBreakLayout holds child views added by
 * callers, and dims the host activity's window. Callers construct it, add children through
 * addChildView or getChildParent, call create, then call showAsDropDown. Showing before create
 * does nothing because pop is still null.
 */
package com.elraro.news.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elraro.news.R;

public class HeadLinePop {
    private Activity act;
    private PopupWindow pop;
    private View rootView;

    private LineBreakLayout mLayout;

    public HeadLinePop(Activity act) {
        this.act = act;
        rootView = LayoutInflater.from(act).inflate(R.layout.pop_headline, null);
        mLayout = (LineBreakLayout) rootView.findViewById(R.id.linebreak_ly);
    }

    public void create() {

        // The popup spans the full width and is only as tall as its children.
        pop = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Giving the popup a background drawable lets touches outside it dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());

        // Dimming starts when create is called, not when the popup is shown. The dismiss listener
        // restores full opacity.
        setBackgroundAlpha(0.3f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void addChildView(View view) {
        mLayout.addView(view);
    }

    public ViewGroup getChildParent() {
        return mLayout;
    }

    /**
     * Changes only the alpha of the activity window's current attributes and writes them back.
     */
    private void setBackgroundAlpha(float alpha) {
        Window window = act.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = alpha;
        window.setAttributes(attributes);
    }

    public void showAsDropDown(View view) {
        if (pop != null) {
            pop.showAsDropDown(view);
        }
    }
}
