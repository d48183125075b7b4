/*
 * Drives the app's share panels under Robolectric and checks what reaches each sharing platform's
 * recorded ShareParams or the Weibo SDK's last request. Each test launches a screen and taps a
 * panel cell or a labelled row. It then waits through AppRun.until for a toast or for a new
 * ShareParams object. Finally it compares the sent title, text, link and picture with the news
 * data file, the server's reply or fixed expected texts. The news server is started once for the
 * class, and row finds a labelled, clickable row by walking the view tree.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.entity.PushMessageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The share panels hand what the app built to the chosen platform's stand-in; the app hears the result. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Runs once before any test, so every screen launched below has NewsServer running to answer
     * the app's requests.
     */
    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** The tappable row of a share panel with that label. */
    static View row(View view, String label) {
        // The label text usually sits inside a container that owns the click listener, so the
        // search climbs parents until one has a listener; the matched view must have such an
        // ancestor.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        View found = null;
        // Children are searched depth-first in layout order and the loop stops at the first hit,
        // so the earliest matching row wins; a view that is neither a match nor a ViewGroup yields
        // null.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = row(((ViewGroup) view).getChildAt(i), label);
        }
        return found;
    }

    @Test
    public void articleFromThePushedPageGoesToWechatWithTitleTextLinkAndPicture() throws Exception {
        // Expected values come from the third entry (index 2) of the same news data file rather
        // than from literals.
        JSONObject news = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8")).getJSONObject(2);
        // The pushed message carries only the id and index, so the page itself has to fetch the
        // article before sharing it.
        PushMessageInfo pushed = new PushMessageInfo();
        pushed.setNewsId(news.getString("id"));
        pushed.setIndex("nnews");
        Activity page = AppRun.launch(PushNewsDetailActivity.class, new Intent().putExtra("newsInfo", pushed));
        TextView title = page.findViewById(R.id.news_title);
        // Sharing only after the title shows ensures the share reads loaded article data.
        AppRun.until("the article", () -> news.getString("title").equals(title.getText().toString()));

        page.findViewById(R.id.share_Layout).performClick();
        // The share button opens a PopupWindow, and the shadow application keeps the latest one,
        // whose grid holds the platform cells.
        PopupWindow panel = Shadows.shadowOf(page.getApplication()).getLatestPopupWindow();
        GridView grid = panel.getContentView().findViewById(R.id.myGrid);
        // performItemClick needs only a view, a position and an id, so cell 0's view is built
        // straight from the adapter; cell 0 is the one whose share ends on the Wechat platform, as
        // the assertions check.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Platform wechat = ShareSDK.getPlatform(page, "Wechat");
        // The toast is the sign that the app's share callback ran, so ShareParams are read only
        // after it appears.
        AppRun.until("the app to hear the share's result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Platform.ShareParams sent = wechat.getShared();
        // The title is a fixed string, while the text is the article title joined directly to its
        // URL with no separator.
        assertEquals("示例头版头条", sent.title);
        assertEquals(news.getString("title") + news.getString("url"), sent.text);
        assertEquals(news.getString("url"), sent.url);
        assertNotNull("the article's picture", sent.imageData);
    }

    @Test
    public void inviteGoesToWechatWithThePanelPictureAndCopiesTheServersShortLink() throws Exception {
        Activity invite = AppRun.launch(InviteFriendsActivity.class, new Intent());
        View panel = invite.findViewById(R.id.share_view);
        Platform wechat = ShareSDK.getPlatform(invite, "Wechat");
        // The previous ShareParams reference is kept so the wait below can detect a new share by
        // object identity.
        Platform.ShareParams before = wechat.getShared();
        row(panel, "微信好友").performClick();
        AppRun.until("the share", () -> wechat.getShared() != before);
        Platform.ShareParams sent = wechat.getShared();
        assertEquals("看资讯、图片，赚金币得豪礼！-头版头条活动中心\n", sent.title);
        assertEquals("", sent.text);
        // In this run the invite link ends right after "userId=" with no value.
        String link = "http://ugc.newsapp.example/jinbi/?userId=";
        assertEquals(link, sent.url);
        assertNotNull("a picture of the invite panel", sent.imageData);

        row(panel, "复制链接").performClick();
        AppRun.until("the copied link", () -> "已成功复制该页面的短链接地址".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The expected short link is fetched from the shortening endpoint for the same URL-encoded
        // long link, and the first array element's url_short is compared with the clipboard.
        try (InputStream in = new URL("http://api.t.sina.com.cn/short_url/shorten.json?url_long=" + URLEncoder.encode(link, "UTF-8")).openStream()) {
            assertEquals("the short link the server keeps for it", JSON.parseArray(new String(in.readAllBytes(), "UTF-8")).getJSONObject(0).getString("url_short"), copied);
        }
    }

    @Test
    public void offlineNothingIsSharedAndTheUserIsTold() throws Exception {
        Activity invite = AppRun.launch(InviteFriendsActivity.class, new Intent());
        Platform qq = ShareSDK.getPlatform(invite, "QQ");
        Platform.ShareParams before = qq.getShared();
        // A null active network makes the connectivity manager report no connection, which the app
        // must check before sharing.
        Shadows.shadowOf((ConnectivityManager) invite.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(invite.findViewById(R.id.share_view), "qq好友").performClick();
        AppRun.until("idle", () -> true);
        assertEquals(invite.getString(R.string.err_network_failed), ShadowToast.getTextOfLatestToast());
        // assertSame proves that no new ShareParams object was recorded for the platform.
        assertSame(before, qq.getShared());
    }

    @Test
    public void weiboShareSendsTitleTextLinkAndPictureThenReportsSuccess() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture is compressed to PNG bytes, the form the share intent carries under
        // loadedImage.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent share = new Intent().putExtra("title", "标题").putExtra("description", "正文")
                .putExtra("detailUrl", "http://n.newsapp.example/news/10001.html").putExtra("loadedImage", png.toByteArray());
        // setup runs the activity's create, start and resume, during which it must send its
        // request for lastSent to return.
        ActivityController<WeiboShareActivity> weibo = Robolectric.buildActivity(WeiboShareActivity.class, share).setup();
        SendMultiMessageToWeiboRequest sent = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastSent();
        // The text object holds the title, description and URL joined without separators.
        assertEquals("标题正文http://n.newsapp.example/news/10001.html", sent.multiMessage.textObject.text);
        assertTrue(sent.multiMessage.imageObject.imageData.length > 0);

        // The activity's next started intent is fed back to it as a new intent, which is where it
        // must show the success toast and finish.
        weibo.newIntent(Shadows.shadowOf(weibo.get()).getNextStartedActivity());
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.get().isFinishing());
    }
}
