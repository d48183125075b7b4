package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** J18: favourites kept by the server from the article page, and the reading history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesHistoryTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** Logs in the way LoginFragment's answer does: LoginAsyncTask.loginSuccess with the server's encrypted id. */
    static void login(String id) throws Exception {
        LoginAsyncTask.loginSuccess(Robolectric.buildActivity(Activity.class).setup().get(),
                new JSONObject().put("id", RSAUtils.encrypt(id)).put("account", "u" + id).put("nickname", "读者" + id), 0);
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
        for (Object news : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8"))) {
            titles.add(((com.alibaba.fastjson.JSONObject) news).getString("title"));
        }
        return titles;
    }

    static List<String> favouriteTitles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (NewsInfo n : TopNewsProcess.myFavNews(screen, 1, 50, RSAUtils.encrypt(UserUtils.getUserId(screen)))) {
            titles.add(n.getTitle());
        }
        return titles;
    }

    @Test
    public void articlesFavouritedAppearInMyFavouritesAndSomeAreDeletedReadOnesInMyHistoryWhichIsCleared() throws Exception {
        login("20018");
        TabFragmentActivity tabs = tabs();
        List<String> titles = newsTitles(), read = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AppRun.until("the home news", () -> AppRun.texts(tabs).stream().anyMatch(titles::contains));
            String title = AppRun.texts(tabs).stream().filter(t -> titles.contains(t) && !read.contains(t)).findFirst().get();
            NewsDetailActivity article = article(tabs, title);
            article.findViewById(R.id.collect_Layout).performClick();
            AppRun.until("the favourite", () -> article.findViewById(R.id.collect_text).isSelected());
            read.add(0, title);
            article.finish();
        }
        assertEquals(read, favouriteTitles(tabs));

        tabs.findViewById(R.id.tv_me).performClick();
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.my_collect) != null);
        tabs.findViewById(R.id.my_collect).performClick();
        Activity favourites = AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("my favourites", () -> AppRun.texts(favourites).containsAll(read));
        tap(favourites, "管理");
        AppRun.until("the check boxes", () -> row(favourites, read.get(0)).findViewById(R.id.checkbox).isShown());
        row(favourites, read.get(0)).findViewById(R.id.checkbox).performClick();
        row(favourites, read.get(2)).findViewById(R.id.checkbox).performClick();
        tap(favourites, "删除（2）");
        AppRun.until("the deletion", () -> !AppRun.texts(favourites).contains(read.get(0)));
        assertEquals(Arrays.asList(read.get(1)), favouriteTitles(tabs));
        assertTrue(AppRun.texts(favourites).contains(read.get(1)));

        tap(tabs, "阅读历史");
        Activity history = AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("my history", () -> AppRun.texts(history).containsAll(read));
        List<String> shown = new ArrayList<>(AppRun.texts(history));
        shown.retainAll(read);
        assertEquals("newest first", read, shown);
        tap(history, "管理");
        tap(history, "全选");
        tap(history, "删除（3）");
        AppRun.until("the cleared history", () -> AppRun.texts(history).contains("暂无阅读历史"));
        assertTrue(AppRun.texts(AppRun.launch(MyHistortyActivity.class, new Intent())).contains("暂无阅读历史"));
    }
}
