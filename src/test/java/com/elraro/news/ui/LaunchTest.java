/*
 * Covers start-up from WelcomeActivity. On the first run there is no kept ad, so the app goes
 * straight to the tabs while the next ad is saved in shared preferences; later runs show that ad
 * with its countdown, skip and tap to the ad page. The second test checks the home tab's first
 * news and the four bottom tabs. Each launch reads the preferences the previous one wrote, so the
 * launches in the first test must run in order. launchUntilSplash retries because the ad picture
 * is fetched in the background and may not be on the device yet.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.util.SharedPreferencesUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The start, splash ad and tabs, and the home tab's first screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * The intent the system uses to start the app from its launcher icon.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Native graphics decode the kept picture as a device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutAdGoesToTabsThenShowsTheNextAdWithCountdownSkipAndTap() throws Exception {
        Activity first = AppRun.launch(WelcomeActivity.class, launcher());
        // With nothing kept yet, the welcome screen starts the tabs at once.
        assertEquals(TabFragmentActivity.class.getName(), AppRun.nextStarted(first).getComponent().getClassName());
        // A non-empty endTime in preferences shows that the next ad has been kept.
        AppRun.until("the next ad to be kept", () -> !SharedPreferencesUtils.getSharedPref(first, "endTime").isEmpty());
        String detailUrl = SharedPreferencesUtils.getSharedPref(first, "detailUrl");
        // The URL is the failure message, so a bad prefix shows what was kept.
        assertTrue(detailUrl, detailUrl.startsWith("http://n.newsapp.example/"));

        // A kept ad shows once its picture, fetched in the background, is on the device.
        WelcomeActivity third = launchUntilSplash();
        TextView jump = third.findViewById(R.id.tv_jump);
        // A single digit followed by 秒 跳过; the number counts down, so any digit is accepted.
        AppRun.until("the countdown", () -> jump.getText().toString().matches("\\d秒 跳过"));
        jump.performClick();
        // Skipping goes straight to the tabs.
        assertEquals(TabFragmentActivity.class.getName(), AppRun.nextStarted(third).getComponent().getClassName());

        WelcomeActivity fourth = launchUntilSplash();
        // Read before the tap, so the link handed on can be compared with what was kept.
        String kept = SharedPreferencesUtils.getSharedPref(fourth, "detailUrl");
        fourth.findViewById(R.id.hotEvent_image).performClick();
        Intent ad = AppRun.nextStarted(fourth);
        assertEquals(PeacockAdDetailActivity.class.getName(), ad.getComponent().getClassName());
        // The ad page gets the kept detailUrl as its adlink extra.
        assertEquals(kept, ad.getStringExtra("adlink"));
    }

    /**
     * Launches up to six times, with about a second between tries, and returns the first welcome
     * screen that shows the splash image. A launch that went on to another activity instead means
     * the picture was not ready. After six tries it fails.
     */
    private static WelcomeActivity launchUntilSplash() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            WelcomeActivity welcome = AppRun.launch(WelcomeActivity.class, launcher());
            View image = welcome.findViewById(R.id.hotEvent_image);
            AppRun.until("the splash or the tabs", () -> image.getVisibility() == View.VISIBLE
                    || Shadows.shadowOf(welcome).peekNextStartedActivity() != null);
            if (image.getVisibility() == View.VISIBLE) {
                return welcome;
            }
            // Lets a second of wall-clock time pass while AppRun.until keeps running background
            // work, so the download can finish before the next launch.
            long end = System.currentTimeMillis() + 1000;
            AppRun.until("the picture download", () -> System.currentTimeMillis() > end);
        }
        throw new AssertionError("the kept ad never showed");
    }

    @Test
    public void homeListsTheRecommendedNewsAndTheFourTabsSwitch() throws Exception {
        TabFragmentActivity tabs = (TabFragmentActivity) AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class, launcher())));
        List<String> titles = new ArrayList<>();
        // Reads the news titles from the server's data file, relative to the working directory,
        // decoded as UTF-8.
        for (Object news : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8"))) {
            titles.add(((JSONObject) news).getString("title"));
        }
        // Waits until any one of those titles is on screen.
        AppRun.until("the 推荐 news", () -> AppRun.texts(tabs).stream().anyMatch(titles::contains));
        List<String> texts = AppRun.texts(tabs);
        // 推荐 must come before the first news title in the on-screen text order; the whole text
        // list is the failure message.
        assertTrue(texts.toString(), texts.indexOf("推荐") < texts.indexOf(texts.stream().filter(titles::contains).findFirst().get()));

        // Paired by index with shown: clicking tabIds[i] must show shown[i], and the last click
        // returns to the home tab.
        int[] tabIds = {R.id.tv_tab_video, R.id.tv_tab_head, R.id.tv_me, R.id.tv_homepage};
        Class<?>[] shown = {VideoFragment.class, HeadLineFragment.class, PersonCenterFragment.class, HomePageFragment.class};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            AppRun.until("the tab", () -> true);
            // Of the fragments whose class is one of the four tab classes, only the clicked tab's
            // may be visible; any other fragments are ignored.
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                for (Class<?> tab : shown) {
                    if (f.getClass() == tab) {
                        assertEquals(f.getClass().getSimpleName(), tab == shown[i], f.isVisible());
                    }
                }
            }
            assertTrue(tabs.findViewById(tabIds[i]).isSelected());
        }
    }
}
