/*
 * Runs push notifications through the app's receivers and checks what they open. tapMiPush wraps a
 * JSON payload in a MiPushMessage, broadcasts it to the app's own package and idles the main
 * looper. It then returns the activity the receiver started, or null when nothing started. The
 * tests compare that intent with entries that article reads from news.json: the detail screen for
 * an openDetail payload, the push-receive web screen for a web payload, and nothing for a non-JSON
 * payload or an application that was not started as a Xiaomi phone. The server is started once,
 * before any test in the class.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.PushMessageInfo;
import com.elraro.news.util.NewsApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** Push messages reach the app's receivers and open the pushed article or page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A Xiaomi phone: the app registers with MiPush at start (and stops JPush). */
    public static class XiaomiPhone extends NewsApplication {
        /**
         * Runs before super.onCreate, so the manufacturer already reads Xiaomi when the
         * application's own start-up code runs.
         */
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("Xiaomi");
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * Reads news.json relative to the working directory as UTF-8, parses the whole file as a JSON
     * array and returns entry i; a missing file or an index past the end throws.
     */
    static JSONObject article(int i) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8")).getJSONObject(i);
    }

    /** Hands a tapped notification to the app as MiPush does: a broadcast to the declared receiver. */
    static Intent tapMiPush(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        // The payload travels in the message's extra map under the key "extra"; every other
        // constructor argument is the same on each call.
        MiPushMessage message = new MiPushMessage(null, null, "通知", Collections.singletonMap("extra", payload), 1, true);
        // Setting the package limits the broadcast to this app's receivers, and the intent action
        // selects the MiPush receiver.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        // The broadcast is delivered on the main looper, so it must be idled before a started
        // activity can be seen; getNextStartedActivity gives null when none was started, which the
        // null assertions depend on.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    @Config(application = XiaomiPhone.class)
    public void miPushOpensThePushedArticleOrThePushedPage() throws Exception {
        JSONObject news = article(0);
        // The id and url come from article 0, so the extras of the started intent can be checked
        // against the same entry.
        Intent detail = tapMiPush("{\"newsId\":\"" + news.getString("id") + "\",\"index\":\"nnews\",\"detailPath\":\""
                + news.getString("url") + "\",\"type\":\"openDetail\"}");
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ListItemInfo item = (ListItemInfo) detail.getSerializableExtra("newsInfo");
        assertEquals(news.getString("id"), item.getId());
        assertEquals("push", item.getNewsRelation());

        String url = "http://n.newsapp.example/news/10002.html";
        Intent web = tapMiPush("{\"type\":\"web\",\"U\":\"" + url + "\"}");
        assertEquals(PushReceiveActivity.class.getName(), web.getComponent().getClassName());
        // follow turns the returned intent into a live activity so its texts and web view can be
        // read.
        Activity receive = AppRun.follow(web);
        assertTrue(AppRun.texts(receive).contains("推送资讯"));
        assertEquals(url, ((WebView) receive.findViewById(R.id.webview_content)).getUrl());

        // Parsing fails for this plain-text payload, so the receiver starts nothing and tapMiPush
        // returns null.
        assertNull("a payload that is not JSON opens nothing", tapMiPush("openDetail 10001"));
    }

    @Test
    public void elsewhereMiPushIsPausedAndDropsMessages() throws Exception {
        // Without the XiaomiPhone application the same kind of payload starts no activity.
        assertNull(tapMiPush("{\"newsId\":\"10001\",\"type\":\"openDetail\"}"));
    }

    @Test
    public void pushNewsDetailShowsThePushedArticle() throws Exception {
        JSONObject news = article(1);
        PushMessageInfo pushed = new PushMessageInfo();
        pushed.setNewsId(news.getString("id"));
        pushed.setIndex("nnews");
        // Only the id and index are given, so the screen must fetch the article; the wait ends
        // when the shown title equals entry 1's title.
        Activity page = AppRun.launch(PushNewsDetailActivity.class, new Intent().putExtra("newsInfo", pushed));
        AppRun.until("the pushed article", () -> news.getString("title").equals(((TextView) page.findViewById(R.id.news_title)).getText().toString()));
    }
}
