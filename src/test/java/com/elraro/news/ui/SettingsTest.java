/*
 * Checks the settings screen: the push switch, font size, picture mode, clearing the cache, and
 * the About and Feedback links. Each choice is read back by a second SettingsActivity and by the
 * screens that use it. The first test records a home news row before any change, so the picture
 * mode and text zoom can be compared with it afterwards. The second test switches the manufacturer
 * to Xiaomi and captures MiPush log lines, to check which push service the switch drives. The
 * server is started once per class.
 */
package com.elraro.news.ui;

import static com.elraro.news.ui.Steps.row;
import static com.elraro.news.ui.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elraro.news.AboutActivity;
import com.elraro.news.AppRun;
import com.elraro.news.FeedbackActivity;
import com.elraro.news.R;
import com.elraro.news.view.RangeSeekBar;
import com.xiaomi.mipush.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

/** The settings screen's switches and choices, kept and read back by the screens that use them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // the whole settings screen fits
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * Returns the content of the most recently shown popup, so it must be called only after a tap
     * has opened one.
     */
    private static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pushFloatButtonFontAndImagesAreKeptAndReadBackClearCacheEmptiesTheCacheAboutAndFeedbackOpen() throws Exception {
        TabFragmentActivity tabs = Steps.tabs();
        List<String> titles = Steps.newsTitles();
        // Picks the first news title on the home tab and waits until its row shows a picture; this
        // is the row the end of the test checks again.
        AppRun.until("the home news", () -> AppRun.texts(tabs).stream().anyMatch(titles::contains));
        String title = AppRun.texts(tabs).stream().filter(titles::contains).findFirst().get();
        AppRun.until("the news picture", () -> row(tabs, title).findViewById(R.id.xnews_image_single).isShown());
        tabs.findViewById(R.id.tv_me).performClick();
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.my_user_setting) != null);
        tabs.findViewById(R.id.my_user_setting).performClick();
        SettingsActivity settings = (SettingsActivity) AppRun.follow(AppRun.nextStarted(tabs));

        assertFalse(JPushInterface.isPushStopped(settings));
        // The push switch stops JPush, which was running before the click.
        settings.findViewById(R.id.splitbutton_newspush).performClick();
        assertTrue(JPushInterface.isPushStopped(settings));
        // This click is checked at the end of the test, where the headline tab's drag_view must
        // not be shown.
        settings.findViewById(R.id.write_article).performClick();
        tap(settings, "中号字体");
        RangeSeekBar bar = popup().findViewById(R.id.rangeSeekBar);
        AppRun.until("the font size slider", () -> bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // Pressing and releasing at x equal to the bar's width puts the slider at its right end,
        // which selects 最大号字体; cancelling the popup afterwards keeps that choice.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        assertEquals("最大号字体", text(settings, R.id.fontsize_tv));
        tap(popup(), "取消");
        tap(settings, "显示图片");
        tap(popup(), "不显示图片");
        assertEquals("不显示图片", text(settings, R.id.pic_tv));

        // The cache directory is non-empty first, so the later size of 0 shows that clearing
        // removed files.
        assertTrue(settings.getCacheDir().list().length > 0);
        tap(settings, "清除缓存");
        tap(popup(), "确定");
        AppRun.until("the cache size", () -> text(settings, R.id.tv_cachesize).equals(Formatter.formatFileSize(settings, 0)));
        tap(settings, "关于我们");
        assertTrue(AppRun.texts(AppRun.follow(AppRun.nextStarted(settings))).contains("关于我们"));
        tap(settings, "意见反馈");
        assertEquals(FeedbackActivity.class.getName(), AppRun.nextStarted(settings).getComponent().getClassName());

        // A new settings screen reads back the stopped push, the largest font and the no-picture
        // mode.
        SettingsActivity again = AppRun.launch(SettingsActivity.class, new Intent());
        assertTrue(JPushInterface.isPushStopped(again));
        assertEquals("最大号字体", text(again, R.id.fontsize_tv));
        assertEquals("不显示图片", text(again, R.id.pic_tv));
        settings.finish();
        again.finish();
        tabs.findViewById(R.id.tv_tab_head).performClick();
        AppRun.until("the headline tab", () -> tabs.findViewById(R.id.drag_view) != null);
        assertFalse(tabs.findViewById(R.id.drag_view).isShown());
        tabs.findViewById(R.id.tv_homepage).performClick();
        // The same row loses its picture once the no-picture mode is set.
        AppRun.until("the news without pictures", () -> !row(tabs, title).findViewById(R.id.xnews_image_single).isShown());
        NewsDetailActivity article = Steps.article(tabs, title);
        // The largest font appears in the article's web view as a text zoom of 200.
        assertEquals(200, ((NewsDetailFagment) article.getSupportFragmentManager().getFragments().get(0)).news_content_wv.getSettings().getTextZoom());
    }

    /** On MIUI the push goes through MiPush alone: switching it on resumes MiPush and leaves JPush stopped. */
    @Test
    public void onMiuiThePushSwitchTurnsMiPushAndLeavesJPushStopped() throws Exception {
        // Every test gets a fresh environment, so only this test runs as a Xiaomi phone.
        ShadowBuild.setManufacturer("Xiaomi");
        List<String> miPush = new ArrayList<>();
        // The logger keeps only MiPush log lines that end in "Push", so the list records the pause
        // and resume calls in order.
        Logger.setLogger(null, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            public void setTag(String tag) {
            }

            public void log(String content) {
                if (content.endsWith("Push")) {
                    miPush.add(content);
                }
            }

            public void log(String content, Throwable t) {
            }
        });
        // JPush is started and resumed first, so its stopped state below must come from the
        // settings screen.
        JPushInterface.init(null);
        JPushInterface.resumePush(null);
        SettingsActivity settings = AppRun.launch(SettingsActivity.class, new Intent());
        // Opening the settings screen resumes MiPush once.
        assertEquals(List.of("resumePush"), miPush);
        assertTrue(JPushInterface.isPushStopped(settings));
        settings.findViewById(R.id.splitbutton_newspush).performClick();
        // Two clicks pause MiPush and then resume it, and JPush stays stopped after both.
        settings.findViewById(R.id.splitbutton_newspush).performClick();
        assertEquals(List.of("resumePush", "pausePush", "resumePush"), miPush);
        assertTrue(JPushInterface.isPushStopped(settings));
    }
}
