/*
 * Checks that page-view rows written through UserAgentDao reach the server at /addSites.rob and
 * are then removed from the local table. uploadedSince parses each request body posted after a
 * given count, checks its total against its items, and indexes the items by url; a later body
 * overwrites an earlier item with the same url. The first test waits for the home list's own view
 * to be uploaded and deleted, then inserts three rows and lets the upload loops run to check that
 * each row goes up once. The second test drives BaseDetailFragment and a BaseActivity with given
 * time spans and checks the times each kind of row carries.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.news.AppRun;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.util.NewsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page views are kept in the local tables, uploaded to addSites.rob and then removed. */
@RunWith(RobolectricTestRunner.class)
public class PageViewLogTest {

    /**
     * Base article address. The tests add row, behavior and img parameters to it, so that each
     * inserted row has its own url.
     */
    private static final String DETAIL = "https://newsapi.newsapp.example/news/detailBodyJson.htm?id=n42&index=news";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Works on the same local table that the app's upload code empties.
     */
    private final UserAgentDao dao = new UserAgentDao(app);

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** The items of the uploads since the given count, by url. */
    private static Map<String, JSONObject> uploadedSince(int count) {
        Map<String, JSONObject> byUrl = new HashMap<>();
        List<String> posted = NewsServer.posted("/addSites.rob");
        // Only bodies past index count are read, which leaves out uploads from earlier tests or
        // earlier steps; a count above the list size makes subList throw.
        for (String body : posted.subList(count, posted.size())) {
            JSONObject upload = JSON.parseObject(body);
            // Any body whose total differs from its number of items fails the test.
            assertEquals(upload.getJSONArray("items").size(), upload.getIntValue("total"));
            for (Object item : upload.getJSONArray("items")) {
                byUrl.put(((JSONObject) item).getString("url"), (JSONObject) item);
            }
        }
        return byUrl;
    }

    @Test
    public void theHomeListsViewsAreUploadedAndRemoved() throws Exception {
        // Counted before the launch, so only this test's uploads are looked at.
        int before = NewsServer.posted("/addSites.rob").size();
        AppRun.launch(TabFragmentActivity.class, new Intent());
        List<JSONObject> views = new ArrayList<>();
        AppRun.until("the upload of the 推荐 list's view", () -> {
            uploadedSince(before).forEach((url, item) -> {
                // The home list's view is the item whose url names appRecommendJson.htm and whose
                // title is the "推荐" channel.
                if (url.contains("/news/appRecommendJson.htm") && "推荐".equals(item.getString("title"))) {
                    views.add(item);
                }
            });
            return !views.isEmpty();
        });
        // The item carries the device id and user agent held in NewsApplication.
        assertEquals(NewsApplication.deviceId, views.get(0).getString("deviceid"));
        assertEquals(NewsApplication.userAgent, views.get(0).getString("ua"));
        // Waits until no row with the uploaded url is left in the table.
        AppRun.until("the uploaded rows to go", () -> dao.listUserAgent("url=?", new String[] {views.get(0).getString("url")}, true).isEmpty());

        // Every live channel page runs the upload loop; each row still goes up once.
        int sent = NewsServer.posted("/addSites.rob").size();
        for (int i = 0; i < 3; i++) {
            // Three rows that differ only in their row parameter, so they can be picked out of the
            // later uploads.
            dao.insertInterfaceData("推荐", DETAIL + "&row=" + i, true);
        }
        // The wait ends only after seven more seconds of uptime, which gives the upload loops time
        // to send the rows again if they were going to.
        long later = SystemClock.uptimeMillis() + 7000;
        AppRun.until("two more rounds", () -> SystemClock.uptimeMillis() > later);
        List<String> urls = new ArrayList<>();
        for (String body : NewsServer.posted("/addSites.rob").subList(sent, NewsServer.posted("/addSites.rob").size())) {
            JSON.parseObject(body).getJSONArray("items").forEach(item -> urls.add(((JSONObject) item).getString("url")));
        }
        // Drops every uploaded url except the three inserted rows, such as views the home screen
        // logs in the meantime.
        urls.removeIf(url -> !url.contains("&row="));
        // The list must match exactly and in insertion order, so a row sent twice would show up
        // twice and fail here.
        assertEquals(Arrays.asList(DETAIL + "&row=0", DETAIL + "&row=1", DETAIL + "&row=2"), urls);
    }

    @Test
    public void detailViewsGoUpWithTheirReadingTimesSharesWithAFixedSpanAndPreloadsWithNone() throws Exception {
        // The fragment needs a host activity; LoginActivity serves as the host and is later cast
        // to BaseActivity.
        FragmentActivity screen = AppRun.launch(LoginActivity.class, new Intent());
        BaseDetailFragment detail = new BaseDetailFragment();
        // commitNow attaches the fragment at once, before its upload method is called.
        screen.getSupportFragmentManager().beginTransaction().add(detail, "detail").commitNow();
        dao.insertInterfaceData("读到的文章", DETAIL, false);
        dao.insertInterfaceData("点赞", DETAIL + "&behavior=thumbup", false);
        dao.insertInterfaceData("预载", DETAIL + "&behavior=preload", false);
        int before = NewsServer.posted("/addSites.rob").size();
        long start = System.currentTimeMillis();
        // Reports the article as read for the five seconds up to now.
        detail.getRecordeUaPost(start - 5000, start);
        AppRun.until("the detail upload", () -> uploadedSince(before).size() == 3);
        Map<String, JSONObject> items = uploadedSince(before);
        JSONObject read = items.get(DETAIL), liked = items.get(DETAIL + "&behavior=thumbup"), preload = items.get(DETAIL + "&behavior=preload");
        // The plain article row carries real reading times, the thumbup row a span of exactly 100,
        // and the preload row zero for both times.
        assertTrue(read.getLongValue("starttime") > 0 && read.getLongValue("endtime") >= read.getLongValue("starttime"));
        assertEquals(100, liked.getLongValue("endtime") - liked.getLongValue("starttime"));
        assertEquals(0, preload.getLongValue("starttime") + preload.getLongValue("endtime"));
        assertEquals("读到的文章", read.getString("title"));
        // After the upload, the table holds no rows at all.
        assertTrue(dao.listUserAgent(null, null, false).isEmpty());

        // A screen (BaseActivity) sends the rows of the same table with the times it is given.
        dao.insertInterfaceData("图集", DETAIL + "&img=1", false);
        ((BaseActivity) screen).getRecordeUaPost(1000L, 5000L);
        // The count reaches 4 because the items since before now include the img row along with
        // the three detail rows.
        AppRun.until("the screen's upload", () -> uploadedSince(before).size() == 4);
        JSONObject shown = uploadedSince(before).get(DETAIL + "&img=1");
        // The screen passes 1000 and 5000 through unchanged as start and end.
        assertEquals(1000L + ":" + 5000L, shown.getLongValue("starttime") + ":" + shown.getLongValue("endtime"));
        assertTrue(dao.listUserAgent(null, null, false).isEmpty());
    }
}
