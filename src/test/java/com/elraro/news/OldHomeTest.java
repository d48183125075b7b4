/*
 * Checks the home screen's three feeds, paging, article opening, exit dialog and update check,
 * running the app under Robolectric against a local server. Its static helpers are shared with the
 * other test classes: news reads the server's news.json as the expected data, titles collects news
 * titles from any adapter, pull fakes a finger drag on a pull-to-refresh list, and feed finds a
 * ViewPager page's list. Expected results come from the same data and update files the server
 * answers from, so the tests follow that data rather than fixed titles.
 */
package com.elraro.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.news.model.NewsItem;
import com.elraro.news.ptr.PullToRefreshListView;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.view.ptr.PullToRefreshBase;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older version's home, its three feeds, pull to refresh, exit dialog and update checks. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    static List<JSONObject> news() throws Exception {
        // Reads the same file the server answers from; each entry is a JSONObject with keys such
        // as title, city, category, summary and imgSids.
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8"), JSONObject.class);
    }

    static List<String> titles(Adapter adapter) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list instead of an exception, so waits can call this
        // before a list has its adapter.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows of any other type are skipped, so the size counts news rows only.
            if (adapter.getItem(i) instanceof NewsItem) {
                out.add(((NewsItem) adapter.getItem(i)).getNewsTitle());
            }
        }
        return out;
    }

    /** Drags the list down from its top (up = false) or up from its end, as a finger does. */
    static void pull(PullToRefreshBase<?> ptr, boolean up) throws InterruptedException {
        AbsListView list = (AbsListView) ptr.getRefreshableView();
        // Scrolls to the row the drag starts from and waits until it is on screen, so the drag
        // begins at the list's edge.
        list.setSelection(up ? list.getCount() - 1 : 0);
        AppRun.until("the list at its end", () -> up ? list.getLastVisiblePosition() == list.getCount() - 1 : list.getFirstVisiblePosition() == 0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the horizontal middle, 10 pixels in from the bottom when pulling
        // up or from the top otherwise.
        float x = ptr.getWidth() / 2f, y = up ? ptr.getHeight() - 10 : 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart shift the finger 60 pixels each, and the release at 120 ms lands
        // at the same 600-pixel offset.
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (up ? -60 : 60) * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (up ? -600 : 600), 0));
    }

    static ListView feed(MainActivity main, int tab) {
        // FragmentPagerAdapter tags each page with the pager id and page index, so tabs 0 to 2 are
        // the three feeds; the fragment's view must already exist.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_viewpager + ":" + tab);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.ptr_listview)).getRefreshableView();
    }

    @Test
    public void homeShowsTheThreeFeedsPagesOnPullAndOffersExit() throws Exception {
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        List<JSONObject> news = news();
        // National news is every entry without a city key, and the third feed is expected to list
        // exactly the entries whose city is 北京.
        List<String> national = news.stream().filter(n -> !n.containsKey("city")).map(n -> n.getString("title")).collect(Collectors.toList());
        List<String> beijing = news.stream().filter(n -> "北京".equals(n.getString("city"))).map(n -> n.getString("title")).collect(Collectors.toList());
        // The first two feeds must show a full ten-row page, while the third only needs some rows
        // here and is checked by its full count below.
        AppRun.until("the three feeds", () -> titles(feed(main, 0).getAdapter()).size() == 10
                && titles(feed(main, 1).getAdapter()).size() == 10 && !titles(feed(main, 2).getAdapter()).isEmpty());
        assertTrue(national.containsAll(titles(feed(main, 0).getAdapter())));
        assertTrue(national.containsAll(titles(feed(main, 1).getAdapter())));
        assertEquals(beijing.size(), titles(feed(main, 2).getAdapter()).size());
        assertTrue(beijing.containsAll(titles(feed(main, 2).getAdapter())));
        // The rolling news is also kept in preferences as JSON holding a news key.
        assertTrue(NewsApplication.mPreferences.getString("rotateNews", "").contains("\"news\""));

        // Pulling up the rolling feed adds page 2; pulling down starts over from page 1.
        PullToRefreshBase<?> rolling = (PullToRefreshBase<?>) feed(main, 1).getParent();
        List<String> first = titles(feed(main, 1).getAdapter());
        pull(rolling, true);
        // Page 2 adds up to ten rows, so the total is 20 unless national news is shorter; with 15
        // national entries it stops at 15.
        AppRun.until("page 2", () -> titles(feed(main, 1).getAdapter()).size() == Math.min(20, national.size()));
        // Paging appends, so the first ten rows stay in place and in order.
        assertEquals(first, titles(feed(main, 1).getAdapter()).subList(0, 10));
        pull(rolling, false);
        AppRun.until("page 1 again", () -> titles(feed(main, 1).getAdapter()).size() == 10);

        // A row opens the article.
        ListView hot = feed(main, 0);
        // The click position skips the header rows, so it lands on the adapter's first news row,
        // which titles reports at index 0.
        int row = hot.getHeaderViewsCount();
        hot.performItemClick(null, row, row);
        Intent article = AppRun.nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(titles(hot.getAdapter()).get(0), ((NewsItem) article.getSerializableExtra("news")).getNewsTitle());

        // Back asks before leaving; its OK closes the app's screens.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.until("the exit dialog", () -> main.getSupportFragmentManager().findFragmentByTag("exit") != null);
        Dialog exit = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit")).getDialog();
        exit.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckRunsOnceADayAndAnswersWhatTheServerHas() throws Exception {
        String served;
        try (InputStream in = new URL("http://update.example/nversion.data").openStream()) {
            // The update file is split on #=# and its second part, trimmed, is the version the
            // server offers.
            served = new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("#=#")[1].trim();
        }
        // The manifest names no versionName yet: the installed version is the one the check defaults to.
        PackageInfo installed = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.elraro.news");
        if (installed.versionName == null) {
            installed.versionName = "1.0.0";
        }
        String mine = installed.versionName;
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        // The versions are compared as plain strings; a lower installed string expects an alert
        // dialog, otherwise the up-to-date toast.
        boolean newer = mine.compareTo(served) < 0;
        AppRun.until("the update answer", () -> newer ? ShadowAlertDialog.getLatestAlertDialog() != null
                : "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The check records its time; a second launch must leave that value unchanged, showing the
        // check did not run twice in a day.
        long checked = NewsApplication.mPreferences.getLong("check_update_time", 0);
        assertTrue(checked > 0);
        AppRun.launch(MainActivity.class, new Intent());
        assertEquals(checked, NewsApplication.mPreferences.getLong("check_update_time", 0));
    }

    @Test
    public void boundServiceOffersTheServersVersionAndItsDialogDownloadsItForTheInstaller() throws Exception {
        // The service is created without being started, and its binder hands back the service
        // object itself.
        BindService service = ((BindService.MyBinder) Robolectric.buildService(BindService.class).create().get().onBind(new Intent())).getService();
        List<Object> answers = new ArrayList<>();
        // The handler runs on the main looper and collects each message's obj, so the version
        // answer is the first entry.
        service.serverCheck(service, new Handler(Looper.getMainLooper(), m -> answers.add(m.obj)));
        AppRun.until("the version answer", () -> !answers.isEmpty());
        assertEquals("2.1.0", answers.get(0));
        service.update("2.1.0");
        DialogActivity dialog = (DialogActivity) AppRun.follow(Shadows.shadowOf(service).getNextStartedActivity());
        // Storage is marked mounted before OK is pressed, since the download writes to external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.ok).performClick();
        AppRun.until("the installer", () -> Shadows.shadowOf(service).peekNextStartedActivity() != null);
        // The installer intent carries the APK MIME type, and the saved file must equal the
        // server's APK byte for byte.
        assertEquals("application/vnd.android.package-archive", Shadows.shadowOf(service).getNextStartedActivity().getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/account-NewsApp.apk")),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ElraroSearch/新闻.apk").toPath()));
    }
}
