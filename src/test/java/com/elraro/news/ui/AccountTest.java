/*
 * Drives the account screens end to end against the local news server, which is started once for
 * the class. Each test builds real activities under Robolectric, fills fields and clicks through
 * the UserFlows helpers, and reaches each next screen by following the intent the last one started
 * with AppRun.follow(AppRun.nextStarted(...)). Outcomes are checked in two places: the login state
 * and fields the app keeps in shared preferences, and the server's own answers to direct
 * TopNewsProcess calls. Each test takes its phone numbers from newPhone.
 */
package com.elraro.news.ui;

import static com.elraro.news.ui.UserFlows.askCode;
import static com.elraro.news.ui.UserFlows.click;
import static com.elraro.news.ui.UserFlows.logIn;
import static com.elraro.news.ui.UserFlows.loginScreen;
import static com.elraro.news.ui.UserFlows.newPhone;
import static com.elraro.news.ui.UserFlows.register;
import static com.elraro.news.ui.UserFlows.sms;
import static com.elraro.news.ui.UserFlows.toast;
import static com.elraro.news.ui.UserFlows.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.AppConnUrl;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.SharedPreferencesUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Registration with the texted code, password, logout, login, reset, phone change, QQ / Weibo login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() {
        // Runs before any test in the class, so the server is up before the first activity is
        // built; the network calls below all go to it.
        NewsServer.start();
    }

    @Test
    public void registersWithTheTextedCodeSetsAPasswordLogsOutAndLogsInWithIt() throws Exception {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the test can pause and resume the tabs at the end.
        ActivityController<TabFragmentActivity> controller = Robolectric.buildActivity(TabFragmentActivity.class, new Intent()).setup();
        TabFragmentActivity tabs = controller.get();
        click(tabs, R.id.tv_me);
        // The Me tab fills in after the tap, so the login button is polled for before it is
        // clicked.
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.login_now) != null);
        click(tabs, R.id.login_now);
        String phone = newPhone();
        // The login screen started by the tap registers the fresh phone and sets secret_12; the
        // app must then report a login and hold the phone as mi_account.
        register(AppRun.follow(AppRun.nextStarted(tabs)), phone, false, "secret_12");
        assertTrue(LoginUtils.isLogin(tabs));
        assertEquals(phone, SharedPreferencesUtils.getString(tabs, "mi_account"));

        // The avatar opens the profile screen, and its top logout button clears the login state
        // checked next.
        click(tabs, R.id.iv_user_img2);
        click(AppRun.follow(AppRun.nextStarted(tabs)), R.id.tv_top_logout);
        assertFalse(LoginUtils.isLogin(tabs));

        click(tabs, R.id.login_now);
        Activity login = AppRun.follow(AppRun.nextStarted(tabs));
        // A wrong password, secret_13 instead of secret_12, must give the server's wrong-password
        // toast and leave the user logged out.
        type(login, R.id.et_username, phone, R.id.et_pwd, "secret_13");
        click(login, R.id.btn_login);
        toast("登录失败,失败原因 :: 密码错误");
        assertFalse(LoginUtils.isLogin(tabs));
        logIn(login, phone, "secret_12");
        // The tabs are paused and resumed before their texts are read; the expected label uses the
        // phone from index 7 on, so an 11-digit phone ending 1234 gives 用户1234.
        controller.pause().resume();
        AppRun.until("the Me tab of the user", () -> AppRun.texts(tabs).containsAll(Arrays.asList("用户" + phone.substring(7), "金币:0", "签到")));
    }

    @Test
    public void aRegistrationAnsweredAfterTheScreenTurnedStillLeadsToThePassword() throws Exception {
        String phone = newPhone();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        Activity login = controller.get();
        // The code returned by askCode for this phone goes into the registration code field.
        type(login, R.id.reg_et_validate_code, askCode(login, phone));
        // Both the submit and recreate() run while the monitor of the server's Account class is
        // held, so a reply guarded by that monitor cannot come in between them.
        synchronized (Class.forName("newsserver.Account")) { // the server creates the account once the screen has turned
            click(login, R.id.reg_btn);
            controller.recreate();
        }
        // Despite the recreation, the registration must still start the password screen.
        assertEquals(SetPasswordActivity.class.getName(), AppRun.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void resetsAForgottenPasswordAndMovesTheAccountToANewPhone() throws Exception {
        String phone = newPhone(), newPhone = newPhone();
        // The account is registered with first_pw1 first, so there is a password to forget.
        register(loginScreen(), phone, false, "first_pw1");
        Activity login = loginScreen();
        click(login, R.id.find_psw_btn);
        Activity find = AppRun.follow(AppRun.nextStarted(login));
        type(find, R.id.et_username, phone);
        click(find, R.id.next_btn);
        // The find-password screen switches to its code page in place; the wait ends once its
        // phone field reads the prefix followed by the number.
        AppRun.until("the code page", () -> ("手机号码：" + phone).equals(((TextView) find.findViewById(R.id.et_phone)).getText().toString()));
        click(find, R.id.btn_validate_code);
        type(find, R.id.et_validate_code, sms(phone));
        click(find, R.id.submit_btn);
        // Accepting the texted code reveals the third layout, which holds the new-password fields.
        AppRun.until("the password page", () -> find.findViewById(R.id.third_ly).getVisibility() == View.VISIBLE);
        type(find, R.id.et_psw, "second_pw2", R.id.et_psw_sure, "second_pw2");
        click(find, R.id.save_btn);
        logIn(AppRun.follow(AppRun.nextStarted(find)), phone, "second_pw2");

        // The profile is launched directly, with the user still logged in by the previous step.
        Activity profile = AppRun.launch(UserInfoActivity.class, new Intent());
        click(profile, R.id.btn_user_phone);
        Activity modify = AppRun.follow(AppRun.nextStarted(profile));
        type(modify, R.id.et_phone, newPhone);
        click(modify, R.id.btn_validate_code);
        type(modify, R.id.et_validate_code, sms(newPhone));
        click(modify, R.id.submit_btn);
        // The change screen finishes only once the server accepts the change; the stored mi_telnum
        // and a login with the same password then prove the account moved.
        AppRun.until("the phone change", modify::isFinishing);
        assertEquals(newPhone, SharedPreferencesUtils.getString(modify, "mi_telnum"));
        logIn(loginScreen(), newPhone, "second_pw2");
    }

    @Test
    public void qqAndWeiboLogInThroughTheirSignInPages() throws Exception {
        // For each sign-in type, the platform name and nickname the app must store once the grant
        // is handled.
        String[][] expected = {{"QQ", "QQ网友阿青"}, {"Sina", "微博网友小北"}};
        for (int type = 0; type < 2; type++) {
            Activity login = loginScreen();
            click(login, type == 0 ? R.id.login_qq : R.id.login_weibo);
            Activity oauth = AppRun.follow(AppRun.nextStarted(login));
            // What the web view shows: the sign-in page answers by redirecting to the app's address with the grant.
            WebView web = oauth.findViewById(R.id.wv_webview);
            // Robolectric's web view loads nothing, so the test fetches the last requested URL
            // itself; with redirects off, the Location header is read instead of followed and
            // handed to onPageStarted as the address the page went to.
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            page.setInstanceFollowRedirects(false);
            shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
            AppRun.until("the login", oauth::isFinishing);
            assertEquals(expected[type][0], SharedPreferencesUtils.getString(oauth, "mi_platform"));
            assertEquals(expected[type][1], SharedPreferencesUtils.getString(oauth, "mi_nickname"));
        }
    }

    @Test
    public void theServerRefusesWrongAndSpentCodesUnverifiedResetsTakenPhonesAndUnissuedSignIns() throws Exception {
        String phone = newPhone();
        register(loginScreen(), phone, true, "first_pw1");
        // A reset before any code has been verified for the phone is refused.
        assertFalse(TopNewsProcess.resetPsw(phone, "hijacked1"));
        // Requesting a code puts a new one in the phone's texts, which sms reads back.
        assertTrue(TopNewsProcess.getValidateCode(phone, "1", "2"));
        String code = sms(phone);
        // Moving the logged-in user onto a phone already held by an account is refused, even with
        // the code just sent.
        assertFalse(TopNewsProcess.modifyPhone(RSAUtils.encrypt(SharedPreferencesUtils.getString(loginScreen(), "mi_id")), phone, code));
        assertTrue(TopNewsProcess.getVerifyValidateCode(phone, "1", "2", code));
        // The code verifies once; a second use of the same code is refused.
        assertFalse(TopNewsProcess.getVerifyValidateCode(phone, "1", "2", code));
        assertTrue(TopNewsProcess.resetPsw(phone, "second_pw2"));
        // One verification allows exactly one reset; a second reset without a new verification is
        // refused.
        assertFalse(TopNewsProcess.resetPsw(phone, "third_pw3"));

        Activity login = loginScreen();
        // A third-party sign-in goes straight to the login URL with an encrypted account string
        // the server never issued, and the task must show the invalid-grant failure toast.
        new LoginAsyncTask(login, new ProgressDialog(login)).execute(AppConnUrl.THIRD_LOGIN_URL + "?acc=" + RSAUtils.encrypt("nobody@RB@2"));
        toast("登录失败,失败原因 :: 授权无效");
    }
}
