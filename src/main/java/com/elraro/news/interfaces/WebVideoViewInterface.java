/*
 * Contract for a host that shows and hides the custom View and CustomViewCallback a
 * WebChromeClient hands over, pauses, toggles status bar visibility and steps back in the web
 * view.
 */
package com.elraro.news.interfaces;

import android.view.View;
import android.webkit.WebChromeClient;

public interface WebVideoViewInterface {
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback);
    public void hideCustomView();
    public void onPause();
    public void setStatusBarVisibility(boolean visible);
    public void gobackWeb();
}
