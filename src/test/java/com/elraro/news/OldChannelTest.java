/*
 * Drives the channel and search screens under Robolectric against a local news server, then checks
 * what the lists show against the server's own news.json data. Each test launches MainActivity,
 * opens a channel through the menu helper in OldMenuTest, waits for adapters to fill, and drags
 * lists with OldHomeTest.pull to load further pages. Screens reached by a click are checked
 * through the Intent they start, and followed into a live activity only when the test needs what
 * that screen shows.
 */
package com.elraro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elraro.news.ptr.PullToRefreshGridView;
import com.elraro.news.ptr.PullToRefreshListView;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The channel pages (pictures, hot words with their search box) and the search. */
@RunWith(RobolectricTestRunner.class)
public class OldChannelTest {

    /**
     * Runs once before the tests, so every channel and search request in this class goes to the
     * same local server.
     */
    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    @Test
    public void channelsListPicturesInAGridAndHotWordsWithASearchBox() throws Exception {
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        // The channel is opened by its menu row text; OldMenuTest.open fails with the row list in
        // the message if that text is absent.
        ChannelActivity pictures = OldMenuTest.channel(main, "图片新闻推荐");
        PullToRefreshGridView grid = pictures.findViewById(R.id.ptr_channel_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        GridView cells = grid.getRefreshableView();
        // The first page holds ten cells, and the pull below must raise the count past ten, so the
        // title check covers both pages.
        AppRun.until("pictures", () -> OldMenuTest.rows(cells.getAdapter()).size() == 10);
        OldHomeTest.pull(grid, true);
        AppRun.until("page 2 of pictures", () -> OldMenuTest.rows(cells.getAdapter()).size() > 10);
        for (String title : OldMenuTest.rows(cells.getAdapter())) {
            // Each cell title must match a news.json entry that carries imgSids, so a text-only
            // news item in this grid fails the test.
            assertTrue(title, OldHomeTest.news().stream().anyMatch(n -> title.equals(n.getString("title")) && n.containsKey("imgSids")));
        }

        ChannelActivity hot = OldMenuTest.channel(main, "热搜新闻");
        assertEquals(View.VISIBLE, hot.findViewById(R.id.relative_layout_hot_search).getVisibility());
        AppRun.until("hot words", () -> OldMenuTest.rows(OldMenuTest.list(hot).getAdapter()).size() == 10);
        assertTrue(OldMenuTest.rows(OldMenuTest.list(hot).getAdapter()).contains("高考"));
        // Clicking row 0 starts a search whose search_key_word must equal that row's hot word.
        OldMenuTest.list(hot).performItemClick(null, 0, 0);
        Intent word = AppRun.nextStarted(hot);
        assertEquals(OldMenuTest.rows(OldMenuTest.list(hot).getAdapter()).get(0), word.getStringExtra("search_key_word"));
        EditText box = hot.findViewById(R.id.actv_hot_search);
        // With the box still empty, the search button starts nothing, so the next started activity
        // is null.
        hot.findViewById(R.id.btn_search_news).performClick();
        assertTrue(Shadows.shadowOf(hot).peekNextStartedActivity() == null);
        box.setText("高考");
        assertEquals(View.VISIBLE, hot.findViewById(R.id.ibtn_delete_search_key).getVisibility());
        // The picture search starts SearchResultActivity with search_type 1 and the box text as
        // key word; the 0 is only the default when the extra is absent.
        hot.findViewById(R.id.btn_search_pic).performClick();
        Intent pic = AppRun.nextStarted(hot);
        assertEquals(SearchResultActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals("高考", pic.getStringExtra("search_key_word"));
        assertEquals(1, pic.getIntExtra("search_type", 0));
        // The delete button, shown once the box has text, empties the box.
        hot.findViewById(R.id.ibtn_delete_search_key).performClick();
        assertEquals("", box.getText().toString());
    }

    @Test
    public void searchSuggestsTheKeptHotWordsAndListsResultsPageByPage() throws Exception {
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        ChannelActivity hot = OldMenuTest.channel(main, "热搜新闻");
        // The hot words must be loaded first, because the search hints and suggestions below are
        // compared with them.
        AppRun.until("hot words kept", () -> OldMenuTest.rows(OldMenuTest.list(hot).getAdapter()).size() == 10);
        main.getActionBar().getCustomView().findViewById(R.id.ibtn_search).performClick();
        SearchActivity search = (SearchActivity) AppRun.follow(AppRun.nextStarted(main));
        ListView hints = search.findViewById(R.id.lv_search_hint);
        // Only the first six hints are compared with the first six hot words, while the
        // autocomplete adapter must hold all ten.
        assertEquals(OldMenuTest.rows(OldMenuTest.list(hot).getAdapter()).subList(0, 6), OldMenuTest.rows(hints.getAdapter()).subList(0, 6));
        AutoCompleteTextView box = search.findViewById(R.id.actv_search_word);
        assertTrue(box.getAdapter().getCount() == 10);

        search.findViewById(R.id.btn_search_news).performClick();
        // An empty box gives this toast and starts nothing, so the next click is the first to open
        // a result screen.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        box.setText("新");
        search.findViewById(R.id.btn_search_news).performClick();
        SearchResultActivity found = (SearchResultActivity) AppRun.follow(AppRun.nextStarted(search));
        AppRun.until("page 1", () -> OldHomeTest.titles(OldReadingTest.results(found).getAdapter()).size() == 10);
        // The list's parent is the pull-to-refresh wrapper; pulling up from its end loads page 2,
        // taking the count from 10 to 13, so that page has three rows.
        OldHomeTest.pull((PullToRefreshListView) OldReadingTest.results(found).getParent(), true);
        AppRun.until("page 2", () -> OldHomeTest.titles(OldReadingTest.results(found).getAdapter()).size() == 13);
        for (String title : OldHomeTest.titles(OldReadingTest.results(found).getAdapter())) {
            // A result matches when its title plus summary contains the key word, so hits found
            // only in the summary also pass.
            assertTrue(title, OldHomeTest.news().stream().anyMatch(n -> title.equals(n.getString("title")) && (title + n.getString("summary")).contains("新")));
        }

        // The box still holds the same key word, so the picture search is for it too and should
        // show eight grid results.
        search.findViewById(R.id.btn_search_pic).performClick();
        SearchResultActivity pictures = (SearchResultActivity) AppRun.follow(AppRun.nextStarted(search));
        GridView grid = ((PullToRefreshGridView) pictures.findViewById(R.id.ptr_search_result_gridview)).getRefreshableView();
        AppRun.until("pictures", () -> OldHomeTest.titles(grid.getAdapter()).size() == 8);
    }
}
