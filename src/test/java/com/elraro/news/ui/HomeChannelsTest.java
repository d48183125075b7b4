/*
 * One Robolectric test of the home tab through HomeRun. It checks the channel tabs, the search
 * hint and the hot scroll list from the server. It then checks a pull refresh on 推荐, the local and
 * 社会 lists, 热点's first page and the next page loaded at the end, and the Intent that opening an
 * article starts. Expected titles are computed from news.json by HomeRun.newsTitles, so they
 * follow that data file.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.entity.HotScrollowNews;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.view.LocalWeatherView;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's channels list the server's news, refresh, load more and open articles. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    @Test
    public void channelsListTheServersNewsRefreshLoadMoreAndOpenTheArticle() throws Exception {
        TabFragmentActivity tabs = HomeRun.open();
        // Fixed channels, the city for 本地, the server's forced 热点, then its editable channels.
        assertEquals(Arrays.asList("推荐", "北京", "热点", "国内", "社会", "科技", "娱乐", "体育", "财经", "段子", "视频"), HomeRun.tabNames(tabs));
        Button search = tabs.findViewById(R.id.search_btn);
        // The search button's hint text comes from the server and arrives after the tabs open,
        // hence the wait.
        AppRun.until("the search hint", () -> "高考作文题".equals(search.getText().toString()));
        // The hot scroll list is kept in a static field of NewsApplication, in the server's order.
        assertEquals(Arrays.asList("金币商城", "天天领红包", "热门话题"),
                NewsApplication.hotScrollowList.stream().map(HotScrollowNews::getTitle).collect(Collectors.toList()));

        // 推荐: a pull brings news not shown before above a marker row, the earlier news below it.
        PullToRefreshListView recommend = HomeRun.channel(tabs, "推荐", "推荐");
        // Waits for the last-update header and for no refresh in progress, so the pull below
        // starts from a resting list.
        AppRun.until("推荐 to settle", () -> AppRun.texts(recommend).get(0).contains("最后更新") && !recommend.isPullRefreshing());
        List<String> before = HomeRun.titles(HomeRun.rows(recommend.getRefreshableView()));
        HomeRun.pullDown(recommend);
        AppRun.until("the refreshed news", () -> HomeRun.titles(HomeRun.rows(recommend.getRefreshableView())).contains("refreshTag"));
        List<String> after = HomeRun.titles(HomeRun.rows(recommend.getRefreshableView()));
        // The refreshTag row marks the boundary: everything above it is new, everything below must
        // equal the earlier list exactly.
        int marker = after.indexOf("refreshTag");
        assertTrue(marker > 0 && after.subList(0, marker).stream().noneMatch(before::contains));
        assertEquals(before, after.subList(marker + 1, after.size()));

        ListView local = HomeRun.channel(tabs, "北京", "本地").getRefreshableView();
        // 本地 lists the news whose city is 北京, newest first, with LocalWeatherView as the second
        // view in its first row.
        assertEquals(HomeRun.newsTitles(n -> "北京".equals(n.getString("city"))), HomeRun.titles(HomeRun.rows(local)));
        assertTrue(((ViewGroup) local.getChildAt(0)).getChildAt(1) instanceof LocalWeatherView);
        assertTrue(AppRun.texts(local).contains("切换城市"));

        // 热点: most read first under the server's banner; scrolling to the end loads the next page.
        ListView hot = HomeRun.channel(tabs, "热点", "热点").getRefreshableView();
        AppRun.until("the hot banner", () -> AppRun.texts(hot).stream().anyMatch(Arrays.asList("全国高考今日开考", "国产大模型发布新版本", "夏日专题")::contains));
        // 热点 takes news without a city, highest readCount first; the first page shows 15.
        List<String> mostRead = HomeRun.newsTitles(n -> !n.containsKey("city"), "readCount");
        assertEquals(mostRead.subList(0, 15), HomeRun.titles(HomeRun.rows(hot)));
        HomeRun.scrollToEnd(hot);
        // Reaching the end loads the next page, after which the whole sorted list is shown.
        AppRun.until("the next page", () -> HomeRun.rows(hot).size() > 15);
        assertEquals(mostRead, HomeRun.titles(HomeRun.rows(hot)));

        ListView society = HomeRun.channel(tabs, "社会", "社会").getRefreshableView();
        assertEquals(HomeRun.newsTitles(n -> "社会".equals(n.getString("category"))), HomeRun.titles(HomeRun.rows(society)));
        // Tapping row 10004 must start NewsDetailActivity with that article as a ListItemInfo
        // under "newsInfo".
        Intent article = HomeRun.tap(tabs, society, "10004");
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("外卖小哥雨中救起落水老人", ((ListItemInfo) article.getSerializableExtra("newsInfo")).getTitle());
    }
}
