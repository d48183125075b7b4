/*
 * Checks server-side reading rules through TopNewsProcess and the paths the screens take:
 * TopDownOperate for votes, the detail screen plus login for favourites, and NewsTagManager for
 * channels. news(id) re-reads an article's counters for this device id. kept(id, user) asks the
 * detail call whether the RSA-encrypted user id holds the item as a favourite. All tests share one
 * application context and the server started once per class. Each test uses its own article and
 * user ids, so votes and favourites left by one test do not change another test's counts.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the reading jobs: one vote per device and item, favourites per user, channels per user. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    private NewsInfo news(String id) {
        // Every call fetches the article again, so each use below sees the server's current up and
        // down counts.
        return TopNewsProcess.newsUpdate(id, "nnews", NewsApplication.deviceId, "", context, 0);
    }

    private static boolean kept(String id, String user) {
        // The user id is encrypted with RSAUtils before it is sent, in the same form the login
        // test hands to loginSuccess.
        return TopNewsProcess.newsDetail(id, "nnews", "", RSAUtils.encrypt(user), RuntimeEnvironment.getApplication(), "", 0, false).isFav();
    }

    @Test
    public void aDeviceVotesOnceAnItemAndADislikeRaisesTheDownCount() {
        // Snapshot of the counts taken before any vote; for example, if it shows 4 downs, both
        // reads after the dislike must show 5.
        NewsInfo before = news("10005");
        ListItemInfo item = ListItemInfo.generate(news("10005"));
        // The first vote from this device is accepted and updates the server count and the
        // NewsInfo held by the item.
        assertTrue(TopDownOperate.getInstance().newsAgreeOrDis(context, -1, item, "thumbdown"));
        assertEquals(before.getDown() + 1, news("10005").getDown());
        assertEquals(before.getDown() + 1, ((NewsInfo) item.getObject()).getDown());
        // A second vote from the same device on the same item is refused and returns false.
        assertFalse(TopDownOperate.getInstance().newsAgreeOrDis(context, 1, item, "thumbup"));
        // The raw up-vote call returns "0" for the item already voted on and for the unknown id
        // 99999, and the up count stays as it was.
        assertEquals("0", TopNewsProcess.NewsUpDown("10005", "nnews", 1).getResult());
        assertEquals("0", TopNewsProcess.NewsUpDown("99999", "nnews", 1).getResult());
        assertEquals(before.getUp(), news("10005").getUp());
    }

    @Test
    public void aFavouriteWaitsForTheLoginAndIsKeptForThatUserOnly() throws Exception {
        ListItemInfo row = null;
        // Scans page 1 (15 rows) of the 社会 channel for id 10006; row stays null if that article is
        // not on the page.
        for (NewsInfo n : TopNewsProcess.commonNews("社会", 1, 15)) {
            row = "10006".equals(n.getId()) ? ListItemInfo.generate(n) : row;
        }
        FragmentActivity screen = AppRun.launch(NewsDetailActivity.class, new Intent().putExtra("newsInfo", row));
        NewsDetailFagment page = ArticleTest.article(screen);
        // Tapping favourite while logged out opens LoginActivity, and nothing is stored for user
        // 7004 yet.
        page.getView().findViewById(R.id.collect_Layout).performClick();
        Intent login = AppRun.nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(kept("10006", "7004"));

        JSONObject user = new JSONObject().put("id", RSAUtils.encrypt("7004")).put("account", "reader").put("nickname", "读者");
        // Completing the login on the login screen finishes the pending favourite; the detail page
        // then marks collect_text as selected.
        LoginAsyncTask.loginSuccess(AppRun.follow(login), user, 0);
        AppRun.until("the favourite", () -> page.getView().findViewById(R.id.collect_text).isSelected());
        assertTrue(kept("10006", "7004"));
        assertFalse(kept("10006", "7005"));
        // Calling newsFav again for the same user removes the favourite, as the next kept check
        // shows; with an empty user id the call returns "0".
        assertEquals("1", TopNewsProcess.newsFav("10006", "nnews", RSAUtils.encrypt("7004")));
        assertFalse(kept("10006", "7004"));
        assertEquals("0", TopNewsProcess.newsFav("10006", "nnews", ""));
    }

    /**
     * Queues a countdown on AsyncTask's serial executor and waits for it. That executor runs tasks
     * one after another, so the countdown runs only after every task queued earlier has finished.
     * The always-true until then gives their results a pass on the main thread.
     */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        AppRun.until("the tasks' results", () -> true);
    }

    @Test
    public void aUsersChannelsAreKeptOnTheServerAndComeBackOnTheNextSync() throws Exception {
        new NewsTagManager().synchNewsTagData(context);
        drainAsyncTasks();
        // commit writes synchronously, so the tag upload below already reads the user as logged in
        // as 7006.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_login", true).putString("mi_id", "7006").commit();
        // Five local channels are written; the wait below expects three of them on the server for
        // user 7006, and none for user 7007.
        NewsTagManager.writeFile(context, new ArrayList<>(Arrays.asList(new TagEntity(1, "推荐"), new TagEntity(1, "本地"),
                new TagEntity(2, "热点"), new TagEntity(3, "军事"), new TagEntity(3, "国内"))));
        NewsTagManager.updateNewsTag(context);
        AppRun.until("the channels on the server", () -> TopNewsProcess.getLoginEditKeyword("7006").size() == 3);
        assertEquals(0, TopNewsProcess.getLoginEditKeyword("7007").size());

        // Clearing the local file means the next sync can only rebuild the list from the server;
        // all five names must come back in the order they were written.
        NewsTagManager.writeFile(context, null);
        new NewsTagManager().synchNewsTagData(context);
        drainAsyncTasks();
        List<String> names = new ArrayList<>();
        for (TagEntity t : NewsTagManager.getCurrentNewsTag(context)) {
            names.add(t.getName());
        }
        assertEquals(Arrays.asList("推荐", "本地", "热点", "军事", "国内"), names);
    }
}
