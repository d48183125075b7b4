/*
 * Tests search from the home tab through the keyword screen to the news and account results, plus
 * the subscription search. start opens WelcomeActivity as a launcher and follows the activity it
 * starts to the tab screen. fragment, list and titles are helpers that SearchRulesTest also uses.
 * titles reads the adapter rows directly, so header and ad rows never reach the title comparisons.
 * Each check waits with AppRun.until, because the screens fill themselves from the server, which
 * is started once per class.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Search from the home tab to news and account results; the subscription search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    static TabFragmentActivity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The cast fails unless the activity that WelcomeActivity starts is the
        // TabFragmentActivity.
        return (TabFragmentActivity) AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class, launcher)));
    }

    /**
     * Returns the first attached fragment of the given type and fails the test when there is none.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ListView list(Fragment f) {
        // The fragment's mListView is a PullToRefreshListView; the rows sit in its inner
        // refreshable ListView.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.mListView)).getRefreshableView();
    }

    /** The titles of the news or accounts a list holds, header rows left out. */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty
        // result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Only news items and accounts count; any other row type, such as a header or an ad,
            // is skipped.
            if (row instanceof ListItemInfo || row instanceof RecommendSubEntity) {
                out.add(row instanceof ListItemInfo ? ((ListItemInfo) row).getTitle() : ((RecommendSubEntity) row).getTitle());
            }
        }
        return out;
    }

    @Test
    public void searchFromHomeShowsHotWordsTipsAndHistoryThenPagedNewsWithSubscribeHeaderAndAccounts() throws Exception {
        TabFragmentActivity tabs = start();
        fragment(tabs, HomePageFragment.class).getView().findViewById(R.id.search_btn).performClick();
        SearchListActivity search = (SearchListActivity) AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("hot words", () -> AppRun.texts(search).contains("高考"));
        // 折叠屏手机 belongs to the next batch of hot words, so it must be absent until the change
        // button is tapped.
        assertFalse(AppRun.texts(search).contains("折叠屏手机"));
        search.findViewById(R.id.search_change_news).performClick();
        AppRun.until("the next hot words", () -> AppRun.texts(search).contains("折叠屏手机"));

        EditText box = search.findViewById(R.id.search_content_et);
        box.setText("汽");
        View tips = search.findViewById(R.id.search_result_listview);
        // Typing a single character is enough for the tips list to become visible with 汽车 among
        // its entries.
        AppRun.until("tips", () -> tips.getVisibility() == View.VISIBLE && AppRun.texts(tips).contains("汽车"));
        box.setText("汽车");
        // The search button starts the results screen with the keyword and saves it; history holds
        // only 汽车 here because this is the first search.
        search.findViewById(R.id.search_btn).performClick();
        Intent open = AppRun.nextStarted(search);
        assertEquals("汽车", open.getStringExtra("searchKeyWord"));
        assertEquals("汽车", search.getSharedPreferences("search_history", 0).getString("search_history", null));

        SearchResultListActivity results = (SearchResultListActivity) AppRun.follow(open);
        SearchNewsFragment news = fragment(results, SearchNewsFragment.class);
        // The wait needs both the two news titles and the subscribe button in the header.
        AppRun.until("汽车 news under the subscribe header", () -> titles(list(news)).size() == 2
                && news.getView().findViewById(R.id.subscribe_btn) != null);
        assertEquals(Arrays.asList("新款城市SUV正式上市", "新能源汽车销量同比大增"), titles(list(news)));
        TextView subscribe = news.getView().findViewById(R.id.subscribe_btn);
        assertEquals("订阅", subscribe.getText().toString());
        // Subscribing changes the button text and adds 汽车 to the current channel tags.
        subscribe.performClick();
        AppRun.until("subscribed", () -> "已订阅".equals(subscribe.getText().toString()));
        assertTrue(NewsTagManager.getCurrentNewsTag(results).stream().anyMatch(t -> t.getName().equals("汽车")));
        SearchHeadLineFragment accounts = fragment(results, SearchHeadLineFragment.class);
        AppRun.until("汽车 accounts", () -> titles(list(accounts)).equals(Arrays.asList("汽车之友")));

        // A new keyword on the results page: ten news, the rest when the list comes to rest at its end.
        ((EditText) results.findViewById(R.id.search_content_et)).setText("新");
        // A search from the results page refreshes both fragments; the news list gets its first
        // page of 10.
        results.findViewById(R.id.search_btn).performClick();
        AppRun.until("page 1 of 新", () -> titles(list(news)).size() == 10);
        ListView newsList = list(news);
        // The selection moves to the last row, and the wait confirms that row is visible before
        // the listener is told the list is idle.
        newsList.setSelection(newsList.getCount() - 1);
        AppRun.until("the list at its end", () -> newsList.getLastVisiblePosition() == newsList.getCount() - 1);
        ((PullToRefreshListView) news.getView().findViewById(R.id.mListView)).onScrollStateChanged(newsList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The idle state with the last row visible loads the second page: 10 + 3 = 13 titles, the
        // last at index 12.
        AppRun.until("page 2 of 新", () -> titles(list(news)).size() == 13);
        assertEquals("综艺节目新一季开录", titles(list(news)).get(12));
        // No account is called 新: the "none found" header with the recommended accounts under it.
        AppRun.until("recommended accounts", () -> AppRun.texts(accounts.getView()).contains("没有找到相关头条号,为你推荐以下头条号")
                && titles(list(accounts)).contains("体坛快讯"));
    }

    @Test
    public void anEmptyQuerySearchesTheHintWordOrIsRefused() throws Exception {
        // With no hint word, an empty query is refused with a toast and starts nothing, and the
        // search button then closes the screen.
        NewsApplication.appHotWorld = null;
        SearchListActivity search = AppRun.launch(SearchListActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_content_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(search.isFinishing());

        // Once a hint word is set, an empty query searches that word.
        NewsApplication.appHotWorld = "暑期档电影";
        SearchListActivity hinted = AppRun.launch(SearchListActivity.class, new Intent());
        ((EditText) hinted.findViewById(R.id.search_content_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("暑期档电影", AppRun.nextStarted(hinted).getStringExtra("searchKeyWord"));

        SearchResultListActivity results = AppRun.launch(SearchResultListActivity.class, new Intent().putExtra("searchKeyWord", "科技"));
        ((EditText) results.findViewById(R.id.search_content_et)).setText("  ");
        results.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriptionSearchListsHotTagsPageByPageAndTipsForWhatIsTyped() throws Exception {
        SearchSubScriptionActivity sub = AppRun.launch(SearchSubScriptionActivity.class, new Intent());
        // The first batch holds 科技 and 时尚 but not 历史; the refresh shows a batch with 房产 and 历史 and
        // without 科技.
        AppRun.until("hot tags", () -> AppRun.texts(sub).containsAll(Arrays.asList("科技", "时尚")) && !AppRun.texts(sub).contains("历史"));
        sub.findViewById(R.id.refresh_hotSub).performClick();
        AppRun.until("the next hot tags", () -> AppRun.texts(sub).containsAll(Arrays.asList("房产", "历史")) && !AppRun.texts(sub).contains("科技"));
        ((EditText) sub.findViewById(R.id.searchContext)).setText("游");
        // Typing one character brings up tips that contain both 旅游 and 游戏.
        AppRun.until("tips", () -> AppRun.texts(sub.findViewById(R.id.searchTip_layout)).containsAll(Arrays.asList("旅游", "游戏")));
        ((EditText) sub.findViewById(R.id.searchContext)).setText("");
        // Once the box is empty again, the search button only shows the toast.
        sub.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
