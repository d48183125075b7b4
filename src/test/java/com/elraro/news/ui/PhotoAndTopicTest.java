/*
 * Opens rows from the home channels through HomeRun and checks the screens they lead to.
 * pageThrough swipes a NewsDetailSwitchActivity pager one picture at a time, checking the counter
 * and caption, then moves to the extra last page and returns its recommendation grid. The first
 * test goes from one photo set into another through that grid, then votes down a big-picture row
 * and opens its page. The second test opens a topic and checks its header, its picture and its
 * news list.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Photo news and the big-picture page, and a topic, opened from channel rows. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndTopicTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    private static String text(FragmentActivity screen, int id) {
        // Throws if the id is missing from the screen or names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Swipes through the pictures, checking each one's number and caption; returns the recommendation grid at the end. */
    private static GridView pageThrough(NewsDetailSwitchActivity photos, List<String> captions) throws Exception {
        ViewPager pager = photos.findViewById(R.id.viewpager);
        AppRun.until("the pictures", () -> pager.getAdapter() != null);
        // One page per caption plus one recommendation page, so three captions give a count of 4.
        assertEquals(captions.size() + 1, pager.getAdapter().getCount());
        for (int i = 0; i < captions.size(); i++) {
            pager.setCurrentItem(i);
            // The condition is true from the start; the call is made before the counter is read,
            // so that the page change can take effect.
            AppRun.until("the page", () -> true);
            // The counter is split over two views. For the second of three pictures they read "2"
            // and "/3", which join to "2/3".
            assertEquals((i + 1) + "/" + captions.size(), text(photos, R.id.current_index_tv) + text(photos, R.id.total_tv));
            assertEquals(captions.get(i), text(photos, R.id.tv_desc));
        }
        // Index captions.size() is the extra page after the last picture.
        pager.setCurrentItem(captions.size());
        AppRun.until("the recommendations", () -> "组图推荐".equals(text(photos, R.id.title)));
        // The pager keeps more than one page as a child; the recommendation page is the one whose
        // grid has an adapter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.picture_gridview);
            if (grid.getAdapter() != null) {
                return grid;
            }
        }
        throw new AssertionError("no recommendation grid");
    }

    @Test
    public void photoNewsPagesThroughItsPicturesToTheRecommendationsAndTheBigPicturePageShowsItsPicture() throws Exception {
        TabFragmentActivity tabs = HomeRun.open();
        ListView china = HomeRun.channel(tabs, "国内", "国内").getRefreshableView();
        // Row 10023 in the 国内 channel is a photo set, so tapping it opens
        // NewsDetailSwitchActivity.
        NewsDetailSwitchActivity photos = (NewsDetailSwitchActivity) AppRun.follow(HomeRun.tap(tabs, china, "10023"));
        GridView grid = pageThrough(photos, Arrays.asList("清晨的梯田笼罩在薄雾中。", "插秧后的田块像一面面镜子。", "梯田间的村落炊烟袅袅。"));
        List<String> recommended = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            recommended.add(((ListItemInfo) grid.getItemAtPosition(i)).getTitle());
        }
        // The adapter holds six recommendations; the next wait makes sure all six rows are laid
        // out, so child 0 exists to be tapped.
        assertEquals(6, recommended.size());
        AppRun.until("the grid's rows", () -> grid.getChildCount() == 6);
        assertEquals(Arrays.asList("组图：龙舟竞渡迎端午", "专题：2025高考", "多地启动夏季防汛应急响应"), recommended.subList(0, 3));

        // The first recommendation is another photo set, which opens in a new
        // NewsDetailSwitchActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        NewsDetailSwitchActivity next = (NewsDetailSwitchActivity) AppRun.follow(AppRun.nextStarted(photos));
        pageThrough(next, Arrays.asList("龙舟整装待发。", "鼓声震天，百舸争流。", "冠军队伍冲过终点。"));

        ListView fun = HomeRun.channel(tabs, "娱乐", "娱乐").getRefreshableView();
        // The big picture's row takes a thumbs-down: its down count goes from 5 to 6.
        TextView down = OnScreen.rowOf(fun, "大图：草原上的星空").findViewById(R.id.disagree);
        down.performClick();
        AppRun.until("the down vote", () -> "6".equals(down.getText().toString()));
        // Row 10024 opens the big-picture page.
        FragmentActivity big = (FragmentActivity) AppRun.follow(HomeRun.tap(tabs, fun, "10024"));
        ImageView picture = big.findViewById(R.id.big_image);
        // The still picture must have a drawable, and the gif view must not be visible.
        AppRun.until("the big picture", () -> picture != null && picture.getDrawable() != null && big.findViewById(R.id.gif_movie).getVisibility() != View.VISIBLE);
        assertEquals("大图：草原上的星空", text(big, R.id.news_title));
        assertEquals("美女图片", text(big, R.id.title));
        ListView under = ((PullToRefreshListView) big.findViewById(R.id.mListView)).getRefreshableView();
        // Waits until the list under the picture has a "热门推荐" section; its titles are then checked
        // in order.
        AppRun.until("the hot pictures", () -> ArticleTest.sections(under).containsKey("热门推荐"));
        assertEquals(Arrays.asList("组图：航拍梯田披上夏装", "大图：草原上的星空", "组图：龙舟竞渡迎端午"), HomeRun.titles(ArticleTest.sections(under).get("热门推荐")));
    }

    @Test
    public void topicShowsItsHeaderAndItsNews() throws Exception {
        TabFragmentActivity tabs = HomeRun.open();
        ListView china = HomeRun.channel(tabs, "国内", "国内").getRefreshableView();
        // Row 30001 in the 国内 channel is the topic.
        FragmentActivity topic = (FragmentActivity) AppRun.follow(HomeRun.tap(tabs, china, "30001"));
        AppRun.until("the topic's news", () -> topic.findViewById(R.id.ptr_listview) != null
                && ArticleTest.sections(((PullToRefreshListView) topic.findViewById(R.id.ptr_listview)).getRefreshableView()).containsKey("内容列表"));
        assertEquals("2025高考", text(topic, R.id.news_title));
        assertEquals("聚焦高考季的考场内外：开考、志愿填报与备考生活。", text(topic, R.id.seminar_summary));
        assertEquals("专题", text(topic, R.id.title));
        // startsWith is used because an ImageLoader memory-cache key can carry more after the
        // image address.
        AppRun.until("the topic's picture", () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                .anyMatch(key -> key.startsWith("http://n.newsapp.example/img/banner_red.png")));
        ListView list = ((PullToRefreshListView) topic.findViewById(R.id.ptr_listview)).getRefreshableView();
        // The topic's news must appear in this order under "内容列表".
        assertEquals(Arrays.asList("全国高考今日开考", "图书馆延长开放时间至晚十点", "高铁新线今日开通运营"),
                HomeRun.titles(ArticleTest.sections(list).get("内容列表")));
    }
}
