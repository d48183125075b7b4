/*
 * Checks how coins are earned and shown. A user is logged in through LoginAsyncTask.loginSuccess
 * with a JSON answer built in the test, coins are then earned through the same UserUtils and
 * ShareUtils calls the app makes, and totals are read from the UserUtils singleton and from the Me
 * tab and coin log screens. The second test loads the coin rules from the server and then runs
 * into the per-article and per-day limits, kept by the server and by the CoinInfo marks on the
 * device. That state lives in singletons, so the test clears the CoinInfo marks and day counts
 * itself.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.CoinInfo;
import com.elraro.news.util.CoinRuleUtil;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.util.share.ShareUtils;

import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My coins, and the coins that signing in, reading and sharing earn, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; sign-in, rewards, rules and the coin log all come from it.
        NewsServer.start();
    }

    /** Logs in as the login screen does with the server's answer for this user. */
    static void login(String id, String tel, int coin) throws Exception {
        // loginSuccess needs only an activity as context, so a bare one is built.
        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // The id goes in encrypted, in the same form the tests use for user ids sent to the
        // server.
        LoginAsyncTask.loginSuccess(loginScreen, new JSONObject().put("id", RSAUtils.encrypt(id))
                .put("nickname", "读者" + id).put("telnum", tel).put("coin", coin), 0);
    }

    /** Starts the app from the launcher and opens the Me tab. */
    static TabFragmentActivity meTab() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Launching the welcome screen as the launcher would starts the tab activity, which is
        // followed to get it.
        TabFragmentActivity tabs = (TabFragmentActivity) AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class, launcher)));
        tabs.findViewById(R.id.tv_me).performClick();
        // The Me page fills in after the tap, so the sign-in button must be both present and
        // shown.
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.login_now) != null && tabs.findViewById(R.id.login_now).isShown());
        return tabs;
    }

    private static void awaitCoins(String total) throws InterruptedException {
        // The total in the UserUtils singleton is a string and is polled until it equals the
        // expected one.
        AppRun.until(total + " coins", () -> total.equals(UserUtils.getInstance().getCoinNum()));
    }

    @Test
    public void signingInReadingAndSharingEarnCoinsThatMyCoinsLists() throws Exception {
        login("20001", "", 0);
        TabFragmentActivity tabs = meTab();
        TextView signIn = tabs.findViewById(R.id.login_now), coins = tabs.findViewById(R.id.login_gold_num);
        assertEquals("签到", signIn.getText().toString());
        signIn.performClick();
        // The sign-in pays 10, taking the total from 0 to 10.
        AppRun.until("the sign-in", () -> "金币:10".equals(coins.getText().toString()));
        assertEquals("已签到", signIn.getText().toString());

        // An article read to its end, then shared, as NewsDetailFagment rewards them.
        String user = RSAUtils.encrypt("20001");
        // Act 2, a finished read, pays 10: 10 + 10 = 20.
        UserUtils.getInstance().updateUserCoin("10003", "全国高考今日开考", "nnews", 2, user, tabs, "阅读完成");
        awaitCoins("20");
        ShareEntity entity = new ShareEntity();
        entity.setShareTitle("全国高考今日开考");
        entity.setShareUrl("http://n.newsapp.example/news/10003.html");
        // The share callback claims act 3, which pays 20: 20 + 20 = 40.
        ShareUtils.showShareSDK(tabs, Wechat.NAME, entity, false,
                () -> UserUtils.getInstance().updateUserCoin("10003", "全国高考今日开考", "nnews", 3, user, tabs, ""));
        awaitCoins("40");

        coins.performClick();
        MyCoinActivity mine = (MyCoinActivity) AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("my coin log", () -> AppRun.texts(mine).contains("阅读：全国高考今日开考"));
        assertEquals("40", ((TextView) mine.findViewById(R.id.coin_num)).getText().toString());
        List<String> texts = AppRun.texts(mine);
        assertTrue(texts.toString(), texts.containsAll(List.of("分享：全国高考今日开考", "+20", "阅读", "+10")));
        // The log lists newest first, so the share row comes before the read row.
        assertTrue(texts.toString(), texts.indexOf("分享：全国高考今日开考") < texts.indexOf("阅读：全国高考今日开考"));
        ((RecyclerView) mine.findViewById(R.id.recycler_view)).scrollToPosition(2);
        // Scrolling to the third row brings the older sign-in row into view, since the recycler
        // view lays out only visible rows.
        AppRun.until("the sign-in row", () -> AppRun.texts(mine).contains("每日签到"));
    }

    @Test
    public void rulesComeFromTheServerAndEachRewardIsPaidOncePerArticleUpToItsDailyCount() throws Exception {
        // initCoinRule stores the server's rules in shared preferences, where read_time and
        // watch_ratio are checked.
        CoinRuleUtil.getInstance().initCoinRule();
        assertEquals("8", SharedPreferencesUtils.getSharedPref(RuntimeEnvironment.getApplication(), "read_time"));
        assertEquals("60", SharedPreferencesUtils.getSharedPref(RuntimeEnvironment.getApplication(), "watch_ratio"));

        login("20002", "", 0);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String user = RSAUtils.encrypt("20002");
        // Act 4, a comment, pays 10 on the first article: 0 + 10 = 10.
        UserUtils.getInstance().updateUserCoin("20", "一", "nnews", 4, user, screen, "评论完成");
        awaitCoins("10");
        // After a restart (the app's marks cleared) the same article earns nothing ("3"): two more bring 20.
        CoinInfo.getInstance(screen).hasGotCoinMap.clear();
        // Article 20 is refused by the server this time, while 21 and 22 pay 10 each: 10 + 10 + 10
        // = 30.
        for (String rid : new String[] {"20", "21", "22"}) {
            UserUtils.getInstance().updateUserCoin(rid, "文章" + rid, "nnews", 4, user, screen, "评论完成");
        }
        awaitCoins("30");
        // A fourth article the same day is over the daily count ("2"): the app stops asking for this act.
        UserUtils.getInstance().updateUserCoin("23", "文章23", "nnews", 4, user, screen, "评论完成");
        // The refusal of a fourth article sets the app's day mark for act 4, and the total must
        // stay 30.
        AppRun.until("the day's comments to be full", () -> CoinInfo.getInstance(screen).isCurActFull(4));
        assertEquals("30", UserUtils.getInstance().getCoinNum());
        // The day counts kept in the singleton are cleared so they do not carry into later tests.
        CoinInfo.getInstance(screen).clearDayCoin();

        // Signing in twice a day is refused; guests earn nothing.
        String signIn = "http://ugc.newsportal.example/u/signInJson.do?userId=" + user;
        // The first sign-in call for this user pays 10 and returns the new total, 30 + 10 = 40; a
        // second call gets the already-signed-in error, and an empty userId gets the please-log-in
        // error.
        assertEquals("40", TopNewsProcess.getVr(signIn).getValue());
        assertEquals("今天已经签到过了", TopNewsProcess.getVr(signIn).getErrMsg());
        assertEquals("请先登录", TopNewsProcess.getVr("http://ugc.newsportal.example/u/signInJson.do?userId=").getErrMsg());
    }
}
