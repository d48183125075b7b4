/*
 * One end-to-end test in which a logged-in user adds three home articles to favourites from their
 * pages and checks the server's favourites list. It deletes two of them in My favourites and
 * checks that the destroyed screen leaves no receiver for its refresh broadcast. It then opens the
 * reading history, checks it lists the same three newest first, and clears it. Steps supplies the
 * start, article, row and tap helpers; login and favouriteTitles are package-visible for reuse.
 */
package com.elraro.news.ui;

import static com.elraro.news.ui.Steps.row;
import static com.elraro.news.ui.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.util.HistoryCacheUtils;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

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
import org.robolectric.annotation.Config;

/** Favourites kept by the server from the article page, and the reading history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // three news rows and the Me tab's links fit on the screen
public class FavouritesHistoryTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** Logs in the way LoginFragment's answer does: LoginAsyncTask.loginSuccess with the server's encrypted id. */
    static void login(String id) throws Exception {
        // Any set-up activity serves as the context; account and nickname come from the id, e.g.
        // 20018 gives u20018 and 读者20018.
        LoginAsyncTask.loginSuccess(Robolectric.buildActivity(Activity.class).setup().get(),
                new JSONObject().put("id", RSAUtils.encrypt(id)).put("account", "u" + id).put("nickname", "读者" + id), 0);
    }

    /**
     * Reads the favourites straight from the server, page 1 of 50, re-encrypting the id that
     * UserUtils holds after login, in the server's order.
     */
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
        TabFragmentActivity tabs = Steps.tabs();
        List<String> titles = Steps.newsTitles(), read = new ArrayList<>();
        // Each pass takes the first news title on screen not yet read, so three different articles
        // are opened.
        for (int i = 0; i < 3; i++) {
            AppRun.until("the home news", () -> AppRun.texts(tabs).stream().anyMatch(titles::contains));
            String title = AppRun.texts(tabs).stream().filter(t -> titles.contains(t) && !read.contains(t)).findFirst().get();
            NewsDetailActivity article = Steps.article(tabs, title);
            // Waits for collect_text to turn selected, the page's sign that the favourite was
            // recorded.
            article.findViewById(R.id.collect_Layout).performClick();
            AppRun.until("the favourite", () -> article.findViewById(R.id.collect_text).isSelected());
            // Inserting at the front builds newest-first order, the order both favourites and
            // history are expected to show.
            read.add(0, title);
            // Finishing returns to the tabs, whose texts the next pass reads.
            article.finish();
        }
        assertEquals(read, favouriteTitles(tabs));

        tabs.findViewById(R.id.tv_me).performClick();
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.my_collect) != null);
        tabs.findViewById(R.id.my_collect).performClick();
        Activity favourites = AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("my favourites", () -> AppRun.texts(favourites).containsAll(read));
        // 管理 switches the list into manage mode, which shows the row check boxes.
        tap(favourites, "管理");
        AppRun.until("the check boxes", () -> row(favourites, read.get(0)).findViewById(R.id.checkbox).isShown());
        row(favourites, read.get(0)).findViewById(R.id.checkbox).performClick();
        row(favourites, read.get(2)).findViewById(R.id.checkbox).performClick();
        // Tapping by this text also checks that two ticked rows gave the count 2.
        tap(favourites, "删除（2）");
        AppRun.until("the deletion", () -> !AppRun.texts(favourites).contains(read.get(0)));
        // Only the middle article survives, on the server and on screen.
        assertEquals(Arrays.asList(read.get(1)), favouriteTitles(tabs));
        assertTrue(AppRun.texts(favourites).contains(read.get(1)));
        // Once the screen is gone, its list no longer listens for favourite changes.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(favourites);
        // After destruction no receiver for the favourites refresh action may remain registered.
        assertTrue(shadowOf(favourites.getApplication()).getReceiversForIntent(new Intent("com.favlistrefresh.broadcast")).isEmpty());

        tap(tabs, "阅读历史");
        Activity history = AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("my history", () -> AppRun.texts(history).containsAll(read));
        // retainAll drops other texts but keeps the history's order, so it can be compared with
        // read.
        List<String> shown = new ArrayList<>(AppRun.texts(history));
        shown.retainAll(read);
        assertEquals("newest first", read, shown);
        tap(history, "管理");
        // 全选 ticks all three rows, so the button reads 删除（3）.
        tap(history, "全选");
        tap(history, "删除（3）");
        // The emptied list shows this placeholder, and the local history store must be empty too.
        AppRun.until("the cleared history", () -> AppRun.texts(history).contains("暂无阅读历史"));
        assertTrue(HistoryCacheUtils.getHistoryAll(history).isEmpty());
    }
}
