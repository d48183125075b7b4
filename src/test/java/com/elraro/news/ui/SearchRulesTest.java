/*
 * Covers the edge rules behind search and headline accounts. A search with no results shows hot
 * words. Search history has a limit and ordering rules. The server's follow and unfollow answers
 * and paging are checked, as is an account screen opened by an id that is known, unknown or
 * missing. The helpers fragment, list and titles from SearchTest, and names from HeadLineTest,
 * read the screens. Follows are made for the user rules-user, who is logged in through
 * LoginAsyncTask.loginSuccess. The server is started once per class.
 */
package com.elraro.news.ui;

import static com.elraro.news.ui.HeadLineTest.names;
import static com.elraro.news.ui.SearchTest.fragment;
import static com.elraro.news.ui.SearchTest.list;
import static com.elraro.news.ui.SearchTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths search and the headline accounts rest on: empty results, history, follow answers, accounts opened by id. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    @Test
    public void nothingFoundOffersHotWordsAndATapSearchesOneWithItsAd() throws Exception {
        // The keyword has no results, so the news fragment must show no_data_ly together with a
        // filled hot-word grid.
        SearchResultListActivity results = AppRun.launch(SearchResultListActivity.class, new Intent().putExtra("searchKeyWord", "无此词"));
        SearchNewsFragment news = fragment(results, SearchNewsFragment.class);
        GridView hot = news.getView().findViewById(R.id.search_dajia_gridview);
        AppRun.until("hot words under 'nothing found'", () -> news.getView().findViewById(R.id.no_data_ly).getVisibility() == View.VISIBLE
                && hot.getAdapter() != null && hot.getChildCount() > 0);
        assertEquals("高考", hot.getAdapter().getItem(0));
        // Tapping the first hot word searches it; the wait ends when exactly two titles are listed
        // and the ad text is shown above them.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        AppRun.until("高考 news under its ad", () -> titles(list(news)).equals(Arrays.asList("专题：2025高考", "全国高考今日开考"))
                && AppRun.texts(news.getView()).contains("高考志愿填报指南"));
        assertEquals(View.GONE, news.getView().findViewById(R.id.no_data_ly).getVisibility());
        assertTrue(AppRun.texts(results).contains("高考"));
        // getSubTagJson gives an empty string for 高考 and the word itself for 汽车.
        assertEquals("", TopNewsProcess.getSubTagJson("高考"));
        assertEquals("汽车", TopNewsProcess.getSubTagJson("汽车"));
    }

    @Test
    public void historyKeepsSixWordsNewestFirstWithoutRepeats() throws Exception {
        SearchListActivity search = AppRun.launch(SearchListActivity.class, new Intent());
        assertEquals(View.GONE, search.findViewById(R.id.search_listview_ly).getVisibility());
        // Eight saves. History keeps at most six words, newest first. After g it holds
        // g,f,e,d,c,b, with a dropped. Saving c again moves it to the front instead of adding a
        // copy, which gives c,g,f,e,d,b.
        for (String word : Arrays.asList("a", "b", "c", "d", "e", "f", "g", "c")) {
            search.saveNewSearchHistory(word);
        }
        assertEquals("c,g,f,e,d,b", search.getSharedPreferences("search_history", 0).getString("search_history", null));
        // A fresh screen reads the saved string back into six rows, with the newest word first.
        SearchListActivity again = AppRun.launch(SearchListActivity.class, new Intent());
        ListView history = again.findViewById(R.id.search_history_listview);
        assertEquals(6, history.getAdapter().getCount());
        assertEquals("c", history.getAdapter().getItem(0));
        // Clearing hides the history section and removes the preference key, so reading it gives
        // the null default.
        again.findViewById(R.id.search_clear_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.search_listview_ly).getVisibility());
        assertEquals(null, again.getSharedPreferences("search_history", 0).getString("search_history", null));
    }

    /**
     * Builds an account that carries only an id, which is all the follow calls and contains checks
     * below are given.
     */
    static RecommendSubEntity account(String id) {
        RecommendSubEntity a = new RecommendSubEntity();
        a.setId(id);
        return a;
    }

    @Test
    public void followAnswersTheAppActsOn() throws Exception {
        // One activity shows the toasts, and a separate one receives the login of rules-user.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAsyncTask.loginSuccess(Robolectric.buildActivity(Activity.class).setup().get(),
                new JSONObject().put("id", RSAUtils.encrypt("rules-user")), 0);
        // collecedDataAll is static and shared across tests, so it is emptied before checking what
        // these follows add.
        HeadLineUtils.collecedDataAll.clear();

        // Followed already (on another device): the server says so with value 0, and the app counts it as followed.
        TopNewsProcess.collectHeadLine("m103", "rules-user");
        // The app shows 关注失败 here, yet it still adds m103 to the followed set because the server's
        // value is 0.
        HeadLineUtils.subscrAsynTask(screen, account("m103"), 0);
        AppRun.until("the follow answered", () -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(HeadLineUtils.collecedDataAll.contains(account("m103")));
        // An account the server does not know is refused.
        ShadowToast.reset();
        HeadLineUtils.subscrAsynTask(screen, account("m999"), 0);
        AppRun.until("the follow answered", () -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HeadLineUtils.collecedDataAll.contains(account("m999")));
        // After the two attempts, only m103 is followed for rules-user, and m999 was not stored.
        assertEquals(Collections.singletonList("娱乐圈速递"), names(TopNewsProcess.getCollectedHeadLine(1, 15, "rules-user")));

        // Follows are kept per user; without a user id the server refuses, and pages follow p and ps.
        assertTrue(TopNewsProcess.getCollectedHeadLine(1, 15, "someone-else").isEmpty());
        // Without a user id the server answers value "1".
        assertEquals("1", new JSONObject(TopNewsProcess.collectHeadLine("m101", "")).getString("value"));
        TopNewsProcess.collectHeadLine("m104", "rules-user");
        // With m103 and m104 both followed, page 2 at one row per page holds the single row 娱乐圈速递.
        assertEquals(Collections.singletonList("娱乐圈速递"), names(TopNewsProcess.getCollectedHeadLine(2, 1, "rules-user")));
        // Cancelling m101, which rules-user never followed, still answers value "0".
        assertEquals("0", new JSONObject(TopNewsProcess.cancelHeadLine("m101", "rules-user")).getString("value"));
    }

    @Test
    public void anAccountOpenedByIdShowsItsHeaderAndAnUnknownOrEmptyIdDoesNot() throws Exception {
        // Each launch copies this intent with flag true and adds its own id; the last launch below
        // uses it without any id.
        Intent byId = new Intent().putExtra("flag", true);
        Activity known = AppRun.launch(HeadLinesListActivity.class, new Intent(byId).putExtra("id", "m103"));
        ListView articles = ((PullToRefreshListView) known.findViewById(R.id.mListView)).getRefreshableView();
        // A known id shows the account's name in the header and its four articles.
        AppRun.until("its header and articles", () -> AppRun.texts(known).contains("娱乐圈速递") && titles(articles).size() == 4);
        assertEquals("暑期档电影定档名单出炉", titles(articles).get(0));

        Activity unknown = AppRun.launch(HeadLinesListActivity.class, new Intent(byId).putExtra("id", "m999"));
        ListView none = ((PullToRefreshListView) unknown.findViewById(R.id.mListView)).getRefreshableView();
        AppRun.until("the list set", () -> none.getAdapter() != null);
        // An unknown id gives an adapter with no header row and no articles.
        assertEquals(0, none.getHeaderViewsCount());
        assertTrue(titles(none).isEmpty());

        // With no id the screen shows a toast and finishes during setup.
        ActivityController<HeadLinesListActivity> empty = Robolectric.buildActivity(HeadLinesListActivity.class, byId).setup();
        assertEquals("id不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.get().isFinishing());
        empty.destroy(); // as Android does after finish(): its receiver goes, so later tests' broadcasts miss it
    }
}
