package com.elraro.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elraro.news.AppRun;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;

/** What a user does on the screens: start the app, tap what a text shows, open an article from the home list. */
final class Steps {

    private Steps() {
    }

    static TabFragmentActivity tabs() throws Exception {
        return (TabFragmentActivity) AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))));
    }

    /** The visible view showing exactly this text. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the list row holding it, or the nearest view that takes clicks. */
    static void tap(Activity screen, String text) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), text);
    }

    static void tap(View screen, String text) throws InterruptedException {
        AppRun.until("\"" + text + "\" on the screen", () -> find(screen, text) != null);
        for (View v = find(screen, text); ; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** The list row showing the text. */
    static View row(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the news from the home list and waits until its page has loaded. */
    static NewsDetailActivity article(TabFragmentActivity tabs, String title) throws Exception {
        tap(tabs, title);
        NewsDetailActivity article = (NewsDetailActivity) AppRun.follow(AppRun.nextStarted(tabs));
        WebView body = ((NewsDetailFagment) article.getSupportFragmentManager().getFragments().get(0)).news_content_wv;
        AppRun.until("the article's body", () -> Shadows.shadowOf(body).getLastLoadDataWithBaseURL() != null);
        // The browser engine has finished the page.
        Shadows.shadowOf(body).getWebViewClient().onPageFinished(body, "");
        AppRun.until("the article", () -> AppRun.texts(article).contains(title));
        return article;
    }

    static List<String> newsTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (Object item : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8"))) {
            com.alibaba.fastjson.JSONObject news = (com.alibaba.fastjson.JSONObject) item;
            // Plain articles: topics and photo news open pages of their own.
            if ("nnews".equals(news.getString("index")) && !news.getBooleanValue("imgGroup")) {
                titles.add(news.getString("title"));
            }
        }
        return titles;
    }
}
