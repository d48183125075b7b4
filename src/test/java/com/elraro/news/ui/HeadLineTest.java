/*
 * Robolectric tests of the headline tab's accounts. A guest's follow is kept in a local file read
 * through HeadLineUtils; a logged-in user's follows go to the server through TopNewsProcess, and
 * follows made on the server appear after a pull refresh. The last test checks
 * MoreHeadLineActivity's categories and that the tab's pop list keeps pager and tab strip in step.
 * Before each test the in-memory follow lists are emptied, and after each the queued loads are
 * drained. Helpers find a page by category, tap or read a row's follow state and open the tab.
 */
package com.elraro.news.ui;

import static com.elraro.news.ui.SearchTest.list;
import static com.elraro.news.ui.SearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The headline tab's followed and recommended accounts for a guest and a user, an account's page, the categories. */
@RunWith(RobolectricTestRunner.class)
public class HeadLineTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** A fresh process: nothing followed in memory. */
    @Before
    public void freshLists() {
        // These lists are static and survive between Robolectric tests; clearing both starts each
        // test with nothing followed.
        HeadLineUtils.collecedDataAll.clear();
        HeadLineUtils.collecedData.clear();
    }

    /** The pages' loads end in the test that started them: a late result would reach the next test's screens. */
    @After
    public void pagesLoaded() throws Exception {
        // Advancing the looper one second runs refreshes posted with delay, which queue their
        // loads.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pages' delayed refreshes start their loads
        CountDownLatch loaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
        // every load queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        AppRun.until("the pages' loads", () -> loaded.getCount() == 0);
        // Then delivers the loads' results that were posted to the main thread.
        ShadowLooper.idleMainLooper(); // their results
    }

    /**
     * The followed page is known by its HeadLineCollectFragment class under the name 我关注的, every
     * other page by its "category" argument.
     */
    static Fragment page(HeadLineFragment head, String category) {
        for (Fragment f : head.getChildFragmentManager().getFragments()) {
            boolean collect = f instanceof HeadLineCollectFragment;
            if (collect ? category.equals("我关注的") : category.equals(f.getArguments().getString("category"))) {
                return f;
            }
        }
        throw new AssertionError("no page " + category);
    }

    /**
     * Looks only among laid-out child rows, so the row must be on screen; its button toggles the
     * follow.
     */
    static void tapFollow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_recommend_sub_tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.item_recommend_sub_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Reads the follow flag from the adapter's data, not the views, so off-screen rows count too.
     */
    static boolean followed(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof RecommendSubEntity && title.equals(((RecommendSubEntity) row).getTitle())) {
                return ((RecommendSubEntity) row).getIsSub();
            }
        }
        throw new AssertionError("no row " + title);
    }

    static HeadLineFragment headlineTab(TabFragmentActivity tabs) throws Exception {
        tabs.findViewById(R.id.tv_tab_head).performClick();
        AppRun.until("the headline tab", () -> tabs.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HeadLineFragment));
        HeadLineFragment head = SearchTest.fragment(tabs, HeadLineFragment.class);
        // Waiting for exactly these four titles means the 推荐 page has loaded before a test acts on
        // it.
        AppRun.until("recommended accounts", () -> titles(list(page(head, "推荐"))).equals(Arrays.asList("科技前沿", "娱乐圈速递", "体坛快讯", "汽车之友")));
        return head;
    }

    @Test
    public void guestFollowsIntoTheLocalFileOpensTheAccountAndUnfollows() throws Exception {
        TabFragmentActivity tabs = SearchTest.start();
        HeadLineFragment head = headlineTab(tabs);
        // The pager starts at index 1, the 推荐 page, not at 我关注的.
        assertEquals(1, ((ViewPager) head.getView().findViewById(R.id.viewpager)).getCurrentItem());
        ListView recommended = list(page(head, "推荐")), mine = list(page(head, "我关注的"));
        tapFollow(recommended, "体坛快讯");
        AppRun.until("the followed account", () -> titles(mine).equals(Collections.singletonList("体坛快讯")));
        // For a guest the follow is written to the local file, whose first entry carries the id
        // m104.
        assertEquals("m104", HeadLineUtils.readFile(tabs).get(0).getId());
        assertTrue(followed(recommended, "体坛快讯"));

        AppRun.until("the row laid out", () -> mine.getChildCount() > 0);
        // Tapping the followed row opens that account's page with its articles.
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        Activity account = AppRun.follow(AppRun.nextStarted(tabs));
        ListView articles = ((PullToRefreshListView) account.findViewById(R.id.mListView)).getRefreshableView();
        AppRun.until("its articles", () -> titles(articles).equals(Arrays.asList("国足世预赛名单公布", "马拉松赛事报名人数破纪录", "乒乓球公开赛男单夺冠", "篮球联赛总决赛今晚开打")));
        assertTrue(AppRun.texts(account).contains("体坛快讯"));
        assertEquals(View.GONE, account.findViewById(R.id.subscripte_top).getVisibility());

        tapFollow(mine, "体坛快讯");
        AppRun.until("unfollowed", () -> !followed(recommended, "体坛快讯") && titles(mine).isEmpty());
        // Unfollowing empties the local file.
        assertTrue(HeadLineUtils.readFile(tabs).isEmpty());
    }

    @Test
    public void userFollowsAndUnfollowsOnTheServerAndSeesFollowsMadeElsewhere() throws Exception {
        TabFragmentActivity tabs = SearchTest.start();
        LoginAsyncTask.loginSuccess(Robolectric.buildActivity(Activity.class).setup().get(),
                new JSONObject().put("id", RSAUtils.encrypt("j11-user")).put("account", "j11"), 0);
        HeadLineFragment head = headlineTab(tabs);
        ListView recommended = list(page(head, "推荐")), mine = list(page(head, "我关注的"));
        tapFollow(recommended, "科技前沿");
        AppRun.until("the followed account", () -> titles(mine).equals(Collections.singletonList("科技前沿")));
        // For a logged-in user the follow is stored on the server under that user's id.
        assertEquals(Collections.singletonList("科技前沿"), names(TopNewsProcess.getCollectedHeadLine(1, 15, "j11-user")));

        // A follow made directly on the server for m105 shows up after a pull refresh of the
        // followed page, listed before 科技前沿.
        assertEquals("{\"result\":\"1\"}", TopNewsProcess.collectHeadLine("m105", "j11-user"));
        ((PullToRefreshListView) page(head, "我关注的").getView().findViewById(R.id.mListView)).doPullRefreshing(true, 0);
        AppRun.until("follows from the server", () -> titles(mine).equals(Arrays.asList("财经观察", "科技前沿")));

        // Both rows must be laid out, since tapFollow searches only child views.
        AppRun.until("the rows laid out", () -> mine.getChildCount() == 2);
        tapFollow(mine, "科技前沿");
        AppRun.until("unfollowed", () -> !followed(recommended, "科技前沿") && titles(mine).equals(Collections.singletonList("财经观察")));
        // Unfollowing also removes the account on the server.
        assertEquals(Collections.singletonList("财经观察"), names(TopNewsProcess.getCollectedHeadLine(1, 15, "j11-user")));
    }

    static List<String> names(List<RecommendSubEntity> accounts) {
        return accounts.stream().map(RecommendSubEntity::getTitle).collect(Collectors.toList());
    }

    @Test
    public void categoriesListTheirAccountsAndThePopListKeepsTheTabInStep() throws Exception {
        MoreHeadLineActivity more = AppRun.launch(MoreHeadLineActivity.class, new Intent());
        ViewGroup row = more.findViewById(R.id.mRadioGroup_content);
        // Twelve category buttons; tapping the fourth moves the pager to index 3 and loads that
        // category's accounts.
        assertEquals(12, row.getChildCount());
        row.getChildAt(3).performClick();
        ViewPager pager = more.findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());
        AppRun.until("娱乐 accounts", () -> AppRun.texts(pager).contains("娱乐圈速递"));

        // Headline tab, nothing followed: picking 推荐 in the pop list highlights 推荐, where the pager is.
        HeadLineFragment head = headlineTab(SearchTest.start());
        // Opens the pop list; its first entry, 推荐, must keep the pager at 1 and select tab button
        // 1.
        head.getView().findViewById(R.id.button_more_columns).performClick();
        ((ViewGroup) head.getView().findViewById(R.id.linebreak_ly)).getChildAt(0).performClick();
        assertEquals(1, ((ViewPager) head.getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((ViewGroup) head.getView().findViewById(R.id.mRadioGroup_content)).getChildAt(1).isSelected());
    }
}
