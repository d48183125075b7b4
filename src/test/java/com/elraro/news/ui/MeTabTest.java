/*
 * Drives the Me tab of TabFragmentActivity under Robolectric against the NewsServer, which is
 * started once for the class. meTab marks storage as mounted, sets the installed version name,
 * opens the tab and waits for its list to appear; row then searches the list's laid-out children
 * for a title. The first test goes from the logged-out links through registration, the daily
 * sign-in and the server's refusal of a second one, to a new login that shows the coins again. The
 * second lets the daily update check store the server's version, follows the update dialog into
 * DownloadService, and checks the installer intent and the saved apk with storage mounted and then
 * unmounted.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.util.DownloadService;
import com.elraro.news.util.FileManager;
import com.elraro.news.util.SharedPreferencesUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The Me tab's login state, coins, links, daily sign-in, and the update from the server's version file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class MeTabTest {

    /**
     * Robolectric's application for the running test; preference reads and the package-manager and
     * service shadows all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Runs once before the class's tests, so both tests share one running server.
        NewsServer.start();
    }

    /** The app as installed (version 1.0.0, on a phone with its storage mounted), on the Me tab. */
    private ActivityController<TabFragmentActivity> meTab() throws Exception {
        // The second test relies on this mounted state for the external apk path, and later
        // unmounts storage to get the data-directory path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Version 1.0.0 is set so that the server's 2.1.0 counts as newer, which the update hint
        // checks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        // setup() takes the activity through create, start and resume before a tab is tapped.
        ActivityController<TabFragmentActivity> controller = Robolectric.buildActivity(TabFragmentActivity.class, new Intent()).setup();
        UserFlows.click(controller.get(), R.id.tv_me);
        // "邀请好友" only appears once the Me tab's list is bound, so the helper returns a tab whose
        // rows can be searched.
        AppRun.until("the Me tab", () -> AppRun.texts(controller.get()).contains("邀请好友"));
        return controller;
    }

    /** The shown row of the Me tab's list with this title. */
    private static View row(TabFragmentActivity tabs, String title) throws InterruptedException {
        ListView list = tabs.findViewById(R.id.listView);
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found row back.
        View[] found = new View[1];
        AppRun.until("the row " + title, () -> {
            // Only the rows the ListView has laid out are scanned, so a row scrolled out of view
            // is not found; the update test scrolls before calling this.
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each row must hold an R.id.title TextView. With duplicate titles, a later match
                // overwrites an earlier one, so the last shown row wins.
                if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void showsTheLoginStateCoinsAndLinksAndSignsInOnceADay() throws Exception {
        ActivityController<TabFragmentActivity> controller = meTab();
        TabFragmentActivity tabs = controller.get();
        // The coin-shop row is found before the texts are checked, so the check runs only once the
        // list is bound.
        View link = row(tabs, "金币商城");
        // containsAll ignores order and extra texts; on failure the message prints every text on
        // screen.
        assertTrue(AppRun.texts(tabs).toString(), AppRun.texts(tabs).containsAll(Arrays.asList("登录后可同步收藏和评论", "登录领金币", "登录",
                "邀请好友", "检查更新", "入驻头条号", "天天领红包")));
        // The tap must start HotScrollowDetailActivity with the page address in the "adlink"
        // extra.
        link.performClick();
        Intent page = AppRun.nextStarted(tabs);
        assertEquals(HotScrollowDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://n.newsapp.example/coin/index.html", page.getStringExtra("adlink"));
        // hot_ly shows only once the banner's data have arrived. The banner's first child is its
        // ViewPager, and that pager's first page is tapped to open the invite page.
        AppRun.until("the banner", () -> tabs.findViewById(R.id.hot_ly).isShown());
        ((ViewPager) ((ViewGroup) tabs.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("http://n.newsapp.example/topic/invite.html", AppRun.nextStarted(tabs).getStringExtra("adlink"));

        // While logged out, login_now opens the login screen; follow turns the started intent into
        // that screen.
        UserFlows.click(tabs, R.id.login_now);
        String phone = UserFlows.newPhone();
        // A new phone number registers with the password "sign_in_1", which the later login
        // reuses.
        UserFlows.register(AppRun.follow(AppRun.nextStarted(tabs)), phone, false, "sign_in_1");
        // Pause and resume make the tab read the logged-in state again. The name is "用户" plus the
        // phone from index 7 on, which is the last four digits of an 11-digit number.
        controller.pause().resume();
        AppRun.until("the Me tab of the user", () -> AppRun.texts(tabs).containsAll(Arrays.asList("用户" + phone.substring(7), "金币:0", "签到", "写文章")));
        // While logged in, the same button signs in for the day: coins go from 0 to 10, and the
        // button reads "已签到" and is disabled.
        UserFlows.click(tabs, R.id.login_now);
        UserFlows.toast("签到成功");
        assertTrue(AppRun.texts(tabs).toString(), AppRun.texts(tabs).containsAll(Arrays.asList("金币:10", "已签到")));
        assertFalse(tabs.findViewById(R.id.login_now).isEnabled());

        // The same day on another install: the server refuses a second sign-in and the coins stay.
        app.getSharedPreferences("sign_in", 0).edit().clear().commit();
        controller.pause().resume();
        UserFlows.click(tabs, R.id.login_now);
        UserFlows.toast("今天已经签到过了");
        // The stored my_coin stays "10", so the refusal adds no coins locally.
        assertEquals("10", SharedPreferencesUtils.getString(tabs, "my_coin"));
        assertEquals("已签到", ((TextView) tabs.findViewById(R.id.login_now)).getText().toString());

        // Logged out and in again, the Me tab shows the coins the server holds.
        UserFlows.click(tabs, R.id.iv_user_img2);
        UserFlows.click(AppRun.follow(AppRun.nextStarted(tabs)), R.id.tv_top_logout);
        UserFlows.click(tabs, R.id.login_now);
        // Logs in with the same phone and password used for registration.
        UserFlows.logIn(AppRun.follow(AppRun.nextStarted(tabs)), phone, "sign_in_1");
        controller.pause().resume();
        AppRun.until("the coins after a new login", () -> AppRun.texts(tabs).contains("金币:10"));
    }

    /**
     * The shorter h480dp screen puts the update row below the visible rows, which is why the list
     * is scrolled before row is called.
     */
    @Test
    @Config(qualifiers = "h480dp")
    public void offersTheServersNewerVersionAndDownloadsItForTheInstaller() throws Exception {
        meTab();
        // Starting the app runs the daily update check, which stores the server's version under
        // "versioin_code" (the key as the app spells it).
        AppRun.until("the daily update check", () -> "2.1.0".equals(SharedPreferencesUtils.getString(app, "versioin_code")));
        // The next start shows the hint on the update row.
        TabFragmentActivity tabs = meTab().get();
        ((ListView) tabs.findViewById(R.id.listView)).smoothScrollToPosition(5); // scrolled down to 检查更新
        View update = row(tabs, "检查更新");
        // The hint is "可更新到版本V" followed by the stored "2.1.0".
        assertEquals("可更新到版本V2.1.0", ((TextView) update.findViewById(R.id.update_hint_text)).getText().toString());
        update.performClick();
        // The title check keeps an earlier, unrelated dialog from passing as the update dialog.
        AppRun.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "检测到新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // peek leaves the intent queued so that getNextStartedService can take it on the next
        // line.
        AppRun.until("the download", () -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so one is built from the same
        // intent and its command is run with startId 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        AppRun.until("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The finished download starts an ACTION_VIEW activity for the apk MIME type through the
        // app's file provider.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // With storage mounted, the uri uses the provider's "apk" root, which points under the
        // external cache's apk folder.
        assertEquals("content://com.elraro.news.fileprovider/apk/android/data/com.elraro.news/cache/apk/toubantoutiao.apk", install.getData().toString());
        // The saved file must match the server's apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/account-News.apk")),
                Files.readAllBytes(Paths.get(FileManager.getSaveApkFilePath(), "toubantoutiao.apk")));
        // With shared storage unmounted FileManager keeps the file in the app's data directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The same intent is run again, now with startId 2, after storage was unmounted.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 2);
        AppRun.until("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        // This time the uri uses the "apk_data" root.
        assertEquals("content://com.elraro.news.fileprovider/apk_data/toubantoutiao.apk", shadowOf(app).getNextStartedActivity().getData().toString());
    }
}
