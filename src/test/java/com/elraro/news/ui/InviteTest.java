/*
 * Drives the invite flow through Robolectric on two levels. The first test follows the Me tab's
 * first two links: the owner shares a code, a second user enters it, and the owner then checks the
 * invite record and the coin balance. The second test checks each refusal, calling TopNewsProcess
 * directly and going through the referee screen. Both tests depend on CoinsTest.login switching
 * the current user, so the order of the logins decides whose screen and coins each check sees.
 * Results arrive asynchronously, so AppRun.until polls for them instead of assuming they are
 * there.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.share.ShareEntity;

import java.lang.reflect.Field;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invite friends, my invited and entering a code, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Runs once for the class, so both tests talk to the same running server.
     */
    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** Types a code into the referee screen and submits it. */
    private static void enter(MyRefereeActivity referee, String code) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        ((EditText) referee.findViewById(R.id.referee_code)).setText(code);
        // The submit answer, if any, arrives later, so callers poll for the toast or the field
        // text rather than asserting at once.
        referee.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void theCodeIsSharedEnteredOnceByAFriendWhomItsOwnerThenSees() throws Exception {
        // The owner starts with 30 coins; the final check for 130 builds on this balance.
        CoinsTest.login("10010", "13912345678", 30);
        TabFragmentActivity tabs = CoinsTest.meTab();
        ListView links = tabs.findViewById(R.id.listView);
        // The list fills asynchronously, and at least two rows are needed because positions 0 and
        // 1 are clicked.
        AppRun.until("the Me links", () -> links.getChildCount() > 1);
        links.getChildAt(0).performClick(); // 邀请好友
        // nextStarted reads the intent the tab activity fired and follow launches the activity it
        // names, so the cast fails if the first link opens anything else.
        InviteFriendsActivity invite = (InviteFriendsActivity) AppRun.follow(AppRun.nextStarted(tabs));
        TextView code = invite.findViewById(R.id.my_invi_code);
        // The same code, FRIEND8, is entered by the friend below.
        AppRun.until("the invite code", () -> "我的邀请码: FRIEND8".equals(code.getText().toString()));

        // The shared link names the user (RSA-encrypted); the ShareSDK stand-in completes the share.
        ViewGroup shareView = invite.findViewById(R.id.share_view);
        // The share panel is taken to be the container's last child.
        ShareView panel = (ShareView) shareView.getChildAt(shareView.getChildCount() - 1);
        // shareEntity is private, so reflection reads the entity the panel will share, and with it
        // the URL.
        Field entity = ShareView.class.getDeclaredField("shareEntity");
        entity.setAccessible(true);
        String url = ((ShareEntity) entity.get(panel)).shareUrl;
        // Everything after "userId=" is treated as the encrypted id, so the parameter must be the
        // last one in the URL; it must decrypt to the logged-in id 10010.
        assertEquals("10010", RSAUtils.decrypt(url.substring(url.indexOf("userId=") + "userId=".length())));
        RecyclerView platforms = panel.findViewById(R.id.recycler_view);
        AppRun.until("the share platforms", () -> platforms.getChildCount() > 0);
        platforms.getChildAt(0).performClick();
        // The condition is always true; it is used where the test only needs AppRun.until to pass
        // over pending work before asserting.
        AppRun.until("the share", () -> true);
        // Only the missing-data toast is ruled out; any other toast, or none, passes.
        assertNotEquals("分享数据不存在", ShadowToast.getTextOfLatestToast());

        // A friend enters the code; afterwards the field holds it and takes no other.
        CoinsTest.login("10030", "13511112222", 0);
        links.getChildAt(1).performClick(); // 填写邀请码
        MyRefereeActivity referee = (MyRefereeActivity) AppRun.follow(AppRun.nextStarted(tabs));
        EditText field = referee.findViewById(R.id.referee_code);
        enter(referee, "FRIEND8");
        // After a success the field is refilled with a prefix and the kept code, which shows that
        // the server accepted it.
        AppRun.until("the code to be kept", () -> "已存在邀请码:FRIEND8".equals(field.getText().toString()));
        assertEquals("邀请码填写成功", ShadowToast.getTextOfLatestToast());
        // The submit button is hidden, so a second code cannot be entered from this screen.
        assertFalse(referee.findViewById(R.id.btn_right).isShown());

        // The owner's invite record lists the friend (phone masked) and the coins earned.
        CoinsTest.login("10010", "13912345678", 30);
        invite.findViewById(R.id.btn_right).performClick();
        MyInvitedActivity invited = (MyInvitedActivity) AppRun.follow(AppRun.nextStarted(invite));
        // The friend's phone 13511112222 shows as its first seven digits plus four stars, next to
        // the 100 coins shown for that invite.
        AppRun.until("the friend", () -> AppRun.texts(invited).containsAll(List.of("1351111****", "100")));
        // 30 at login plus the 100 earned gives 130; this is polled because the balance is
        // refreshed asynchronously.
        AppRun.until("the owner's coins", () -> "130".equals(UserUtils.getInstance().getCoinNum()));
    }

    @Test
    public void ownUnknownAndSecondCodesAreRefused() throws Exception {
        // Fetched before any login: user 20004's code, which 20003 later enters successfully.
        String owner = TopNewsProcess.getVr("http://ugc.newsapp.example/u/getCodeJson.do?userId=" + RSAUtils.encrypt("20004")).getValue();
        CoinsTest.login("20003", "", 0);
        // 20003's own code, used for the self-entry refusal.
        String mine = TopNewsProcess.getVr("http://ugc.newsapp.example/u/getCodeJson.do?userId=" + RSAUtils.encrypt("20003")).getValue();
        // Launched directly with an explicit intent, not through the Me tab.
        MyRefereeActivity referee = AppRun.launch(MyRefereeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyRefereeActivity.class));
        // The empty-field check needs no server, so its toast is asserted at once without polling.
        enter(referee, "");
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        enter(referee, mine);
        AppRun.until("own code refused", () -> "不能填写自己的邀请码".equals(ShadowToast.getTextOfLatestToast()));
        // A code the server does not know.
        enter(referee, "NOSUCH1");
        AppRun.until("unknown code refused", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Entered in lower case, while the field is then expected to show the code exactly as the
        // server returned it.
        enter(referee, owner.toLowerCase());
        AppRun.until("the code to be kept", () -> ("已存在邀请码:" + owner).equals(((TextView) referee.findViewById(R.id.referee_code)).getText().toString()));
        // A second code is set straight through the API on a different host and refused with the
        // already-entered message, so the one-code rule holds on the server and not only through
        // the hidden button.
        assertEquals("您已经填写过邀请码", TopNewsProcess.getVr("https://ugc.portal.example/u/setCodeJson.do?userId="
                + RSAUtils.encrypt("20003") + "&code=FRIEND8").getErrMsg());
    }
}
