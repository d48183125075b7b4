/*
 * Opens an article from the 国内 channel and checks what its detail page shows and sends: the HTML
 * put into the body web view, the title and tags, the comment and related-news sections of the
 * list under the body, the like and favourite buttons, and the image and link handlers of the web
 * view. Where counts can change, the expected values are read back from the server through
 * TopNewsProcess and compared with the screen. The two article helpers and sections are static
 * with package access: one pair finds the detail page and completes its load, the other turns the
 * page's list into a map of sections for the assertions.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.view.NewsHerfViewInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import newsserver.NewsServer;

import org.jsoup.Jsoup;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The article from a channel row, with its body, tags, votes, favourite, comments, related news, images and links. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every article, count and favourite below is served by it.
        NewsServer.start();
    }

    /** Opens the article from its row, lets the page stand-in finish loading it and returns its page. */
    static NewsDetailFagment article(Activity tabs, ListView channel, String id) throws Exception {
        // The intent started by tapping the row with this id is followed to get the detail
        // activity.
        return article((FragmentActivity) AppRun.follow(HomeRun.tap(tabs, channel, id)));
    }

    static NewsDetailFagment article(FragmentActivity screen) throws Exception {
        // A one-element array lets the polling lambda pass the found page out, since a lambda
        // cannot assign a local variable.
        NewsDetailFagment[] page = new NewsDetailFagment[1];
        AppRun.until("the article body", () -> {
            List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
            // The first fragment is taken as the article page; an empty list means it is not
            // attached yet.
            page[0] = pages.isEmpty() ? null : (NewsDetailFagment) pages.get(0);
            // The web view and its client must both exist, because the finish callback below is
            // invoked on that client.
            return page[0] != null && page[0].news_content_wv != null && shadowOf(page[0].news_content_wv).getWebViewClient() != null;
        });
        // Robolectric's web view never completes a load by itself, so onPageFinished is called by
        // hand to let the page carry on as after a real load.
        shadowOf(page[0].news_content_wv).getWebViewClient().onPageFinished(page[0].news_content_wv, "about:blank");
        return page[0];
    }

    /** The sections under the article ("评论", "相关资讯"), each with its rows. */
    static Map<String, List<ListItemInfo>> sections(ListView list) {
        // Items between the headers and the footers are either section titles (String) or rows;
        // each title starts a new list that the following rows fill, and the LinkedHashMap keeps
        // display order. For example, items 评论, r1, r2, 相关资讯, r3 give 评论=[r1, r2] and 相关资讯=[r3]. A
        // row before any title would meet a null list, so the list must open with a title.
        Map<String, List<ListItemInfo>> sections = new LinkedHashMap<>();
        List<ListItemInfo> rows = null;
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof String) {
                sections.put((String) item, rows = new ArrayList<>());
            } else {
                rows.add((ListItemInfo) item);
            }
        }
        return sections;
    }

    @Test
    public void showsTheArticleVotesKeepsFavouritesAndOpensItsImagesAndLinks() throws Exception {
        TabFragmentActivity tabs = HomeRun.open();
        ListView china = HomeRun.channel(tabs, "国内", "国内").getRefreshableView();
        NewsDetailFagment page = article(tabs, china, "10001");
        // The last HTML given to loadDataWithBaseURL is the body the page built for this article.
        String html = shadowOf(page.news_content_wv).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div id=\"content\">") && html.contains("水利部门已派出工作组赶赴一线"));
        // Jsoup reads ~= as a regular expression, so this counts the elements whose data-src
        // contains img/blue.png or img/teal.png; there must be exactly two.
        assertEquals(2, Jsoup.parse(html).select("[data-src~=img/(blue|teal).png]").size());
        assertEquals("多地启动夏季防汛应急响应", ((TextView) page.getView().findViewById(R.id.news_title)).getText().toString());
        assertEquals(Arrays.asList("防汛", "强降雨", "应急响应"), AppRun.texts(page.getView().findViewById(R.id.fl_tag)));

        // Related news arrives after the body, so the section is awaited before it is read.
        AppRun.until("the related news", () -> sections(page.mListView).containsKey("相关资讯"));
        List<String> related = HomeRun.titles(sections(page.mListView).get("相关资讯"));
        assertEquals(6, related.size());
        // Of the six related rows, only the first three titles are pinned, in order.
        assertEquals(Arrays.asList("专题：2025高考", "高铁新线今日开通运营", "全国高考今日开考"), related.subList(0, 3));
        List<NewsCommentsInfo> comments = TopNewsProcess.getNewsComment("10001", "nnews", "news", 1, 6);
        // The comment preview must equal the first five of up to six comments the server returns
        // for this article, or nothing when it returns null; list rows whose content is null are
        // left out before comparing.
        List<String> preview = comments == null ? new ArrayList<>() : comments.stream().limit(5).map(NewsCommentsInfo::getContent).collect(Collectors.toList());
        assertEquals(preview, sections(page.mListView).getOrDefault("评论", new ArrayList<>()).stream()
                .filter(r -> r.getContent() != null).map(ListItemInfo::getContent).collect(Collectors.toList()));

        TextView likes = page.getView().findViewById(R.id.agree_num);
        // The server's current up count is read first, so the expectations are relative to it
        // rather than an absolute number.
        int up = TopNewsProcess.newsUpdate("10001", "nnews", NewsApplication.deviceId, "", tabs, 0).getUp();
        assertEquals(String.valueOf(up), likes.getText().toString());
        page.getView().findViewById(R.id.agree_Layout).performClick();
        // A tap must raise the shown count and the server's count by one each, e.g. 5 becomes 6 on
        // both.
        AppRun.until("the like", () -> String.valueOf(up + 1).equals(likes.getText().toString()));
        assertEquals(up + 1, TopNewsProcess.newsUpdate("10001", "nnews", NewsApplication.deviceId, "", tabs, 0).getUp());

        // The favourite button needs a logged-in user, so is_login and mi_id 7001 are written
        // straight into the default preferences.
        PreferenceManager.getDefaultSharedPreferences(tabs).edit().putBoolean("is_login", true).putString("mi_id", "7001").commit();
        page.getView().findViewById(R.id.collect_Layout).performClick();
        AppRun.until("the favourite", () -> page.getView().findViewById(R.id.collect_text).isSelected());
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        // The server keeps favourites per user: the detail for encrypted id 7001 says favourite,
        // the one for 7002 does not.
        assertTrue(TopNewsProcess.newsDetail("10001", "nnews", "", RSAUtils.encrypt("7001"), tabs, "", 0, false).isFav());
        assertFalse(TopNewsProcess.newsDetail("10001", "nnews", "", RSAUtils.encrypt("7002"), tabs, "", 0, false).isFav());

        // A tap on the second picture opens the pictures there; the hot link in the text opens its page.
        WebView body = page.news_content_wv;
        // The hit-test result tells the page what lies under the finger; a short down and up at
        // one point is read as a tap on that image, the second of two, so the viewer must show
        // 2/2.
        shadowOf(body).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://n.newsapp.example/img/teal.png"));
        long t = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 50, 50, 0));
        Activity pictures = AppRun.follow(AppRun.nextStarted(page.getActivity()));
        assertEquals(ShowWebImageActivity.class, pictures.getClass());
        assertEquals("2/2", ((TextView) pictures.findViewById(R.id.web_image_index)).getText().toString());

        // The link's data-link value is handed to the JavaScript interface the page registered as
        // newsHerfViewInterface, as the page's own script would on a tap.
        String link = Jsoup.parse(html).select("a.AbbrTitle").attr("data-link");
        ((NewsHerfViewInterface) shadowOf(body).getJavascriptInterface("newsHerfViewInterface")).goSubPlatform(link);
        Intent hot = AppRun.nextStarted(page.getActivity());
        assertEquals(HotScrollowDetailActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("http://n.newsapp.example/topic/flood.html", hot.getStringExtra("adlink"));
        // Following the intent starts the hot page before the article is opened again.
        AppRun.follow(hot);

        // Opened again, the article comes from the cache with the server's counts and the favourite kept.
        NewsDetailFagment again = article(tabs, china, "10001");
        // The reopened page must come to show the server's count, up + 1.
        AppRun.until("the server's count", () -> String.valueOf(up + 1).equals(((TextView) again.getView().findViewById(R.id.agree_num)).getText().toString()));
        assertTrue(again.getView().findViewById(R.id.collect_text).isSelected());
        // An article with only its channel's tag shows that one tag.
        assertEquals(Arrays.asList("国内"), AppRun.texts(article(tabs, china, "10002").getView().findViewById(R.id.fl_tag)));
    }
}
