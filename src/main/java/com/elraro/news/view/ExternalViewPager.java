/*
 * A ViewPager that can skip touch interception for a single check: a caller sets the flag before
 * the event reaches the pager, and the next onInterceptTouchEvent consumes it so later gestures
 * are intercepted as usual.
 */
package com.elraro.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExternalViewPager extends ViewPager {
    /**
     * 是否是阿里视频插件的事件
     */
    private boolean isAliVideoEvent = false;

    public ExternalViewPager(Context context) {
        super(context);

    }

    public ExternalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAliVideoEvent(boolean isEvent) {
        isAliVideoEvent = isEvent;
    }

    /**
     * 如果是阿里视频的插件事件，本次不拦截事件并重置标记，返回false
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isAliVideoEvent) {
            isAliVideoEvent = false;
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }
}
