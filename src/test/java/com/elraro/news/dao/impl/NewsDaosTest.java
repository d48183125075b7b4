/*
 * Drives four DAOs, each on a DBHelper made per test: NewsDaoImpl, NewsCategoryDaoImpl,
 * NewsCollectDaoImpl and HotWordDaoImpl. The news test fills category 7 with rows in four groups
 * by load type and download flag. It checks that page 1 takes them group by group, at most ten,
 * and that inserting a known news_id updates the row instead of adding one. The category test
 * starts from the seeded feeds and toggles the custom flag. The favourite test pages by ten, and
 * the hot-word test checks name uniqueness and how page 1 mixes the two load types.
 */
package com.elraro.news.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.news.database.DBHelper;
import com.elraro.news.model.HotWordItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old version's news, category, favourite and hot-word tables in DBHelper, through their DAOs. */
@RunWith(RobolectricTestRunner.class)
public class NewsDaosTest {

    private final DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * Title, link and image are all derived from the id so that any row can be traced back; the
     * last three arguments are category id, load type and download flag.
     */
    private static NewsItem news(String id, int type, int loadType, int isDownload) {
        return new NewsItem(id, "标题" + id, "http://n.newsfeed.example/" + id, "http://img.example/" + id + ".png",
                "来源", "", "2016-01-01", type, loadType, isDownload);
    }

    private static List<String> ids(List<NewsItem> list) {
        List<String> ids = new ArrayList<>();
        list.forEach(n -> ids.add(n.getNewsId()));
        return ids;
    }

    @Test
    public void newsRowsUpsertOnNewsIdAndPageOneFillsFromTheFourGroupsInOrder() {
        NewsDaoImpl dao = new NewsDaoImpl(helper);
        // A list is stored last element first (PtrFragment reverses its page before saving).
        assertEquals(2, dao.insert(Arrays.asList(news("a2", 7, 1, 1), news("a1", 7, 1, 1))));
        NewsItem noImage = news("b1", 7, 0, 1);
        // The image url is cleared to show what the DAO stores in its place, which getNewsById
        // reads back below.
        noImage.setNewsImagesUrl(null);
        assertTrue(dao.insert(noImage));
        // Category 7 now holds a1 and a2 (load 1, downloaded), b1 (load 0, downloaded), c1 and c2
        // (load 1, not downloaded) and d1 to d8 (load 0, not downloaded), 13 rows in all, so page
        // 1 has to stop partway through the d group.
        for (String id : new String[] {"c1", "c2"}) dao.insert(news(id, 7, 1, 0));
        for (int i = 1; i <= 8; i++) dao.insert(news("d" + i, 7, 0, 0));
        // x1 goes into category 8 to show that page queries stay within one category.
        dao.insert(news("x1", 8, 1, 1));

        // Same news_id again: updated in place, not counted as new.
        NewsItem again = news("a1", 7, 1, 1);
        again.setNewsTitle("改过的标题");
        // Inserting a known news_id returns false on its own and counts 0 in the list form, yet
        // the new title is still written.
        assertFalse(dao.insert(again));
        assertEquals(0, dao.insert(Arrays.asList(again)));
        assertEquals("改过的标题", dao.getNewsById("a1").getNewsTitle());
        // A null image url reads back as a fixed placeholder text ending in a comma, not as null.
        assertEquals("无图片,", dao.getNewsById("b1").getNewsImagesUrl());
        assertNull(dao.getNewsById("nope"));

        // Page 1: (load 1, downloaded) then (0,1), (1,0), (0,0), cut at 10; other categories stay out.
        assertEquals(Arrays.asList("a1", "a2", "b1", "c1", "c2", "d1", "d2", "d3", "d4", "d5"), ids(dao.getNewsList(1, 7)));
        NewsCategory category = new NewsCategory(7, "国内", "", "", 1);
        // The NewsCategory overload gives the same page as passing its id 7 directly.
        assertEquals(ids(dao.getNewsList(1, 7)), ids(dao.getNewsList(1, category)));
        assertEquals(Arrays.asList("x1"), ids(dao.getNewsList(1, 8)));

        // clearNewsList only removes the local-news (-3) rows; emptying one category keeps the others.
        assertFalse(dao.clearNewsList());
        dao.insert(news("l1", -3, 1, 1));
        assertTrue(dao.clearNewsList());
        // Emptying category 7 leaves category 8 alone, so x1 still exists afterwards.
        assertTrue(dao.emptyNewsListByNewsCategory(category));
        assertEquals(0, dao.getNewsList(1, 7).size());
        assertTrue(dao.checkNewsIsExist("x1"));
    }

    @Test
    public void categoriesStartWithTheFixedFeedsAndToggleTheirCustomFlag() {
        NewsCategoryDaoImpl dao = new NewsCategoryDaoImpl(helper);
        // DBHelper seeds the five fixed feeds (ids -5..-1), shown in the menu and not editable.
        List<NewsCategory> menu = dao.getNewsCategoryList(true);
        // The menu list holds exactly the five seeded feeds, led by id -5.
        assertEquals(5, menu.size());
        assertEquals(-5, menu.get(0).getNewsCategoryId());
        assertEquals("本地新闻", dao.getNewsCategoryByNewsCategoryId(-3).getNewsCategoryName());
        // The editable list is null rather than empty while no editable category is stored.
        assertNull(dao.getNewsCategoryList(false));

        // Id 12 appears twice among the three items but counts once, giving 2.
        assertEquals(2, dao.insert(Arrays.asList(new NewsCategory(12, "体育", "", "", 0),
                new NewsCategory(3, "财经", "", "", 1), new NewsCategory(12, "体育", "", "", 1))));
        List<NewsCategory> editable = dao.getNewsCategoryList(false);
        assertEquals(2, editable.size());
        // The editable list puts id 3 ahead of id 12, even though 12 was inserted first.
        assertEquals(3, editable.get(0).getNewsCategoryId());
        // Six in the menu list means one of the two added categories joined the five feeds.
        assertEquals(6, dao.getNewsCategoryList(true).size());

        // customNewsCategory returns the number of rows changed: 1 for each known id and 0 for id
        // 99, which no row has.
        assertEquals(1, dao.customNewsCategory(12, true));
        assertEquals(1, dao.customNewsCategory(3, false));
        assertEquals(1, dao.getNewsCategoryByNewsCategoryId(12).getIsCustomed());
        assertEquals(0, dao.getNewsCategoryByNewsCategoryId(3).getIsCustomed());
        assertEquals(0, dao.customNewsCategory(99, true));
    }

    @Test
    public void favouritesAreKeptOncePerNewsIdAndPagedByTen() {
        NewsCollectDaoImpl dao = new NewsCollectDaoImpl(helper);
        NewsItem shortImage = news("f0", 7, 0, 0);
        // A bare file name as the image url reads back as a placeholder text with no comma, unlike
        // the news table, as the first row of page1 shows.
        shortImage.setNewsImagesUrl("a.png");
        assertTrue(dao.addNewsCollect(shortImage));
        // A second add of the same news id returns false, and so does a null item.
        assertFalse(dao.addNewsCollect(shortImage));
        assertFalse(dao.addNewsCollect(null));
        for (int i = 1; i <= 11; i++) assertTrue(dao.addNewsCollect(news("f" + i, 7, 0, 0)));

        // Twelve favourites in insert order: page 1 holds f0 to f9 and page 2 holds f10 and f11.
        List<NewsItem> page1 = dao.getCollectedNews(1);
        assertEquals(10, page1.size());
        assertEquals("无图片", page1.get(0).getNewsImagesUrl());
        assertEquals("http://img.example/f1.png", page1.get(1).getNewsImagesUrl());
        assertEquals(Arrays.asList("f10", "f11"), ids(dao.getCollectedNews(2)));
        // Page 3 is past the end and returns null, not an empty list.
        assertNull(dao.getCollectedNews(3));

        assertTrue(dao.NewsIsCollected("f3"));
        assertTrue(dao.cancelCollectedNews("f3"));
        assertFalse(dao.cancelCollectedNews("f3"));
        assertFalse(dao.NewsIsCollected("f3"));
        // With f3 gone, f10 moves up onto page 1 and page 2 keeps only f11.
        assertEquals(Arrays.asList("f11"), ids(dao.getCollectedNews(2)));
    }

    @Test
    public void hotWordsAreUniqueByNameAndPageOneFillsRefreshedWordsWithDownloadedOnes() {
        HotWordDaoImpl dao = new HotWordDaoImpl(helper);
        List<HotWordItem> downloaded = new ArrayList<>();   // offline download: load type 0
        for (int i = 1; i <= 5; i++) downloaded.add(new HotWordItem(0, "下载" + i, "热词", "0", 0));
        List<HotWordItem> refreshed = new ArrayList<>();    // ChannelActivity refresh: load type 1
        for (int i = 1; i <= 7; i++) refreshed.add(new HotWordItem(0, "刷新" + i, "热词", "0", 1));
        // This repeats the first refreshed name, so the insert below counts 7, not 8.
        refreshed.add(new HotWordItem(0, "刷新1", "热词", "0", 1));
        assertEquals(5, dao.insert(downloaded));
        assertEquals(7, dao.insert(refreshed));

        List<HotWordItem> all = dao.getHotWordList();
        // All twelve words are listed with the seven refreshed ones first, so index 7 holds the
        // first downloaded word.
        assertEquals(12, all.size());
        assertEquals("刷新1", all.get(0).getHotWordName());
        assertEquals("下载1", all.get(7).getHotWordName());

        List<HotWordItem> page1 = dao.getHotWordList(1);
        assertEquals(10, page1.size());
        // Page 1 has the seven refreshed words and then three downloaded ones, so its last entry
        // is the third downloaded word.
        assertEquals("下载3", page1.get(9).getHotWordName());

        // Emptying returns true when rows existed and false on an empty table, and the full list
        // reads back as null in between.
        assertTrue(dao.emptyHotWordTable());
        assertNull(dao.getHotWordList());
        assertFalse(dao.emptyHotWordTable());

        // Only downloaded words (none refreshed yet): the old search screen still needs its page.
        dao.insert(downloaded);
        List<HotWordItem> onlyDownloaded = dao.getHotWordList(1);
        // A null page is counted as 0, so a failure reports the size instead of throwing a
        // NullPointerException.
        assertEquals("page 1 with no load-type-1 word must fill from load-type-0 words",
                5, onlyDownloaded == null ? 0 : onlyDownloaded.size());
    }
}
