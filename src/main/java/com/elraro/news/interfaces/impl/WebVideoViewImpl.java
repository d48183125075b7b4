/*
 * Swaps a WebView's page for the video view it hands over. showCustomView wraps that view in a
 * black holder, hides the WebView and enters full screen; hideCustomView undoes those steps and
 * tells the WebView through the saved callback. customView doubles as the flag for full screen
 * being on, so show and hide must alternate, and onPause and gobackWeb leave full screen before
 * doing anything else.
 */
package com.elraro.news.interfaces.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elraro.news.interfaces.WebVideoViewInterface;

/**
 * Full-screen video for a WebView: the page's video view is shown in the given container, or over
 * the whole window when the container is null, with the status bar hidden.
 */
public class WebVideoViewImpl implements WebVideoViewInterface {

    private Activity activity;
    private FrameLayout videoContainer;
    private WebView webView;
    private View customView;
    private FrameLayout fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public WebVideoViewImpl(Activity activity, FrameLayout videoContainer, WebView webView) {
        this.activity = activity;
        this.videoContainer = videoContainer;
        this.webView = webView;
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second show request while a view is already up is refused at once, by telling its
        // callback that the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenHolder = new FrameLayout(activity);
        fullscreenHolder.setBackgroundColor(0xff000000);
        fullscreenHolder.addView(view, params);
        getContainer().addView(fullscreenHolder, params);
        customView = view;
        customViewCallback = callback;
        webView.setVisibility(View.INVISIBLE);
        setStatusBarVisibility(false);
    }

    @Override
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        getContainer().removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        // customViewCallback is set only together with customView, so it is non-null whenever this
        // point is reached.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        hideCustomView();
        webView.onPause();
    }

    @Override
    public void setStatusBarVisibility(boolean visible) {
        // The mask limits the change to FLAG_FULLSCREEN: passing 0 clears it and shows the status
        // bar, and passing the flag sets it and hides the bar.
        activity.getWindow().setFlags(visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Leaves full screen first; otherwise goes back in the page history. */
    @Override
    public void gobackWeb() {
        if (customView != null) {
            hideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private ViewGroup getContainer() {
        return videoContainer != null ? videoContainer : (ViewGroup) activity.getWindow().getDecorView();
    }
}
