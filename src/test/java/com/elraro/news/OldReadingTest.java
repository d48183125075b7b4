/*
 * Checks the article reader end to end: opening a search result, favourites, sharing, reading
 * settings, offline pages and comments, plus refusals of blank or unknown comments and of unkept
 * pages offline. The reader's page is read through the shadow WebView's last loadDataWithBaseURL,
 * which page waits for. Network state is set on the shadow ConnectivityManager, Wi-Fi for keeping
 * pages and null for offline, and external storage is marked mounted where files are written. The
 * same started Intent is followed more than once to open fresh readers for one news item.
 */
package com.elraro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elraro.news.cache.utils.FileManager;
import com.elraro.news.model.NewsItem;
import com.elraro.news.ptr.PullToRefreshListView;
import com.elraro.news.share.ShareGridDialog;
import com.elraro.news.utils.MD5;

import java.io.File;
import java.nio.file.Files;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The older version's article reader, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class OldReadingTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    static ListView results(SearchResultActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.ptr_search_result_listview)).getRefreshableView();
    }

    /** The page the reader hands its web view once the article has arrived. */
    static String page(WebViewActivity reader) throws InterruptedException {
        ShadowWebView web = Shadows.shadowOf((WebView) reader.findViewById(R.id.wv_webview));
        AppRun.until("the article", () -> web.getLastLoadDataWithBaseURL() != null);
        // Returns the last such load, so after a reload it is the newer page.
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void readerKeepsFavouritesAndOfflinePagesSharesChangesSettingsAndComments() throws Exception {
        SearchResultActivity found = AppRun.launch(SearchResultActivity.class, new Intent().putExtra("search_key_word", "高考"));
        // The 高考 search is expected to find two results.
        AppRun.until("the result", () -> OldHomeTest.titles(results(found).getAdapter()).size() == 2);
        results(found).performItemClick(null, 0, 0);
        Intent open = AppRun.nextStarted(found);
        NewsItem news = (NewsItem) open.getSerializableExtra("news");
        WebViewActivity reader = (WebViewActivity) AppRun.follow(open);
        String html = page(reader);
        assertTrue(html.contains(news.getNewsTitle()));
        // The page's img src must be the first of the comma-separated image URLs.
        assertTrue(html, html.contains("src=\"" + news.getNewsImagesUrl().split(",")[0] + "\""));
        WebView web = reader.findViewById(R.id.wv_webview);
        // Progress 100 is reported to the chrome client as if the page had finished loading.
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        // The collect button marks the article as a favourite, checked at the end through the 收藏新闻
        // channel.
        reader.findViewById(R.id.ibtn_collect).performClick();
        reader.findViewById(R.id.ibtn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareGridDialog);
        // The share dialog's grid offers eight targets.
        assertEquals(8, ((ShareGridDialog) ShadowDialog.getLatestDialog()).getGridView().getCount());

        // The reading settings: no pictures, and keep pages for offline reading on Wi-Fi.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so code reading it sees WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(net).setActiveNetworkInfo(wifi);
        // NetworkService is created only after Wi-Fi is active.
        Robolectric.buildService(NetworkService.class).create();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        reader.getActionBar().getCustomView().findViewById(R.id.ibtn_ok).performClick();
        Intent settingsIntent = AppRun.nextStarted(reader);
        ReadSettingActivity settings = (ReadSettingActivity) AppRun.follow(settingsIntent);
        settings.findViewById(R.id.cb_no_img).performClick();
        settings.findViewById(R.id.cb_wifi_offline).performClick();
        settings.findViewById(R.id.btn_ok).performClick();
        // The settings result code and Intent are handed to the reader explicitly, and the reader
        // should then reload without pictures.
        Shadows.shadowOf(reader).receiveResult(settingsIntent, Shadows.shadowOf(settings).getResultCode(), Shadows.shadowOf(settings).getResultIntent());
        // page throws InterruptedException, so the condition rethrows it as an AssertionError.
        AppRun.until("the page without pictures", () -> {
            try {
                // With pictures off, images point to the bundled default asset.
                return page(reader).contains("file:///android_asset/ic_default.png");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The offline copy is named by the MD5 of the detail URL plus .html in the save folder.
        File kept = new File(FileManager.getSaveUrlFilePath() + MD5.generate(news.getNewsDetailUrl()) + ".html");
        AppRun.until("the offline page", () -> kept.length() > 0);

        // A comment is posted to the server, and the article then shows it.
        Shadows.shadowOf(reader).clickMenuItem(R.id.menu_action_bar_publish_comment);
        PublishCommentActivity comment = (PublishCommentActivity) AppRun.follow(AppRun.nextStarted(reader));
        ((EditText) comment.findViewById(R.id.et_publish_comment)).setText("祝考生们顺利");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        AppRun.until("the comment posted", () -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful post finishes the comment screen.
        assertTrue(comment.isFinishing());
        // A fresh reader from the same Intent must show the new comment.
        assertTrue(page((WebViewActivity) AppRun.follow(open)).contains("祝考生们顺利"));

        // Offline the kept page shows (as kept, pictures being off), and the favourite is listed.
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        WebViewActivity offline = (WebViewActivity) AppRun.follow(open);
        assertEquals("file://" + kept.getPath(), Shadows.shadowOf((WebView) offline.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        assertTrue(new String(Files.readAllBytes(kept.toPath()), "UTF-8").contains(news.getNewsTitle()));
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        ChannelActivity favourites = OldMenuTest.channel(main, "收藏新闻");
        // The favourite is the first row of the 收藏新闻 channel.
        assertEquals(news.getNewsTitle(), OldMenuTest.rows(OldMenuTest.list(favourites).getAdapter()).get(0));
    }

    @Test
    public void blankOrUnknownCommentsAndUnkeptOfflinePagesAreRefused() throws Exception {
        PublishCommentActivity blank = AppRun.launch(PublishCommentActivity.class, new Intent().putExtra("newsId", "10003"));
        ((EditText) blank.findViewById(R.id.et_publish_comment)).setText("   ");
        // A comment of only spaces is refused with a toast, and the screen stays open.
        blank.findViewById(R.id.btn_publish_comment).performClick();
        assertEquals("评论内容不可以为空", ShadowToast.getTextOfLatestToast());
        assertFalse(blank.isFinishing());
        PublishCommentActivity unknown = AppRun.launch(PublishCommentActivity.class, new Intent().putExtra("newsId", "no-such-news"));
        ((EditText) unknown.findViewById(R.id.et_publish_comment)).setText("好");
        unknown.findViewById(R.id.btn_publish_comment).performClick();
        // An id the server does not know gets the failure toast after the request.
        AppRun.until("the refusal", () -> "发表评论失败".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        NewsItem unkept = new NewsItem();
        unkept.setNewsId("10001");
        unkept.setNewsTitle("未离线的新闻");
        unkept.setNewsDetailUrl("http://n.newsfeed.example/proxy/news/detail_4_app.jsp?id=" + "10001&st=1");
        // A news item never kept offline, opened with no network, shows the network-disabled image
        // and hides the web view.
        WebViewActivity reader = AppRun.launch(WebViewActivity.class, new Intent().putExtra("news", unkept));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.iv_network_disable).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.wv_webview).getVisibility());
    }
}
