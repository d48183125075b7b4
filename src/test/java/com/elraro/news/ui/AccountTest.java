package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J12: registration with the texted code, password, logout, login, reset, phone change, QQ / Weibo login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 9000) * 10000);

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void toast(String text) throws InterruptedException {
        AppRun.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last code the server texted to the phone. */
    static String sms(String phone) throws InterruptedException {
        AppRun.until("an SMS to " + phone, () -> NewsServer.posted("/sms").stream().anyMatch(m -> m.contains(phone)));
        List<String> texts = NewsServer.posted("/sms");
        for (int i = texts.size() - 1; ; i--) {
            JSONObject m = JSON.parseObject(texts.get(i));
            if (phone.equals(m.getString("p"))) {
                return m.getString("code");
            }
        }
    }

    /** On a login screen: registers the phone with the texted code (after a wrong one, if asked), then sets the password. */
    static void register(Activity login, String phone, boolean wrongCodeFirst, String password) throws Exception {
        click(login, R.id.btn_right);
        AppRun.until("the register form", () -> login.findViewById(R.id.reg_et_phone) != null);
        type(login, R.id.reg_et_phone, phone);
        click(login, R.id.reg_btn_validate_code);
        String code = sms(phone);
        if (wrongCodeFirst) {
            type(login, R.id.reg_et_validate_code, code.equals("000000") ? "111111" : "000000");
            click(login, R.id.reg_btn);
            toast("注册失败,失败原因 :验证码错误");
        }
        type(login, R.id.reg_et_validate_code, code);
        click(login, R.id.reg_btn);
        Activity setPassword = AppRun.follow(AppRun.nextStarted(login));
        assertTrue(login.isFinishing());
        type(setPassword, R.id.et_psw, password);
        type(setPassword, R.id.et_psw_sure, password);
        click(setPassword, R.id.save_btn);
        AppRun.until("the password to be set", setPassword::isFinishing);
    }

    /** On a login screen: logs in with account and password. */
    static void logIn(Activity login, String account, String password) throws InterruptedException {
        type(login, R.id.et_username, account);
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_login);
        AppRun.until("the login", login::isFinishing);
    }

    static Activity loginScreen() {
        return AppRun.launch(LoginActivity.class, new Intent());
    }

    @Test
    public void registersWithTheTextedCodeSetsAPasswordLogsOutAndLogsInWithIt() throws Exception {
        ActivityController<TabFragmentActivity> controller = Robolectric.buildActivity(TabFragmentActivity.class, new Intent()).setup();
        TabFragmentActivity tabs = controller.get();
        click(tabs, R.id.tv_me);
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.login_now) != null);
        click(tabs, R.id.login_now);
        String phone = newPhone();
        register(AppRun.follow(AppRun.nextStarted(tabs)), phone, false, "secret_12");
        assertTrue(LoginUtils.isLogin(tabs));
        assertEquals(phone, SharedPreferencesUtils.getString(tabs, "mi_account"));

        click(tabs, R.id.iv_user_img2);
        click(AppRun.follow(AppRun.nextStarted(tabs)), R.id.tv_top_logout);
        assertFalse(LoginUtils.isLogin(tabs));

        click(tabs, R.id.login_now);
        Activity login = AppRun.follow(AppRun.nextStarted(tabs));
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, "secret_13");
        click(login, R.id.btn_login);
        toast("登录失败,失败原因 :: 密码错误");
        assertFalse(LoginUtils.isLogin(tabs));
        logIn(login, phone, "secret_12");
        controller.pause().resume();
        assertTrue(AppRun.texts(tabs).toString(), AppRun.texts(tabs).containsAll(Arrays.asList("用户" + phone.substring(7), "金币:0", "签到")));
    }

    @Test
    public void resetsAForgottenPasswordAndMovesTheAccountToANewPhone() throws Exception {
        String phone = newPhone(), newPhone = newPhone();
        register(loginScreen(), phone, false, "first_pw1");
        Activity login = loginScreen();
        click(login, R.id.find_psw_btn);
        Activity find = AppRun.follow(AppRun.nextStarted(login));
        type(find, R.id.et_username, phone);
        click(find, R.id.next_btn);
        AppRun.until("the code page", () -> ("手机号码：" + phone).equals(((TextView) find.findViewById(R.id.et_phone)).getText().toString()));
        click(find, R.id.btn_validate_code);
        type(find, R.id.et_validate_code, sms(phone));
        click(find, R.id.submit_btn);
        AppRun.until("the password page", () -> find.findViewById(R.id.third_ly).getVisibility() == View.VISIBLE);
        type(find, R.id.et_psw, "second_pw2");
        type(find, R.id.et_psw_sure, "second_pw2");
        click(find, R.id.save_btn);
        logIn(AppRun.follow(AppRun.nextStarted(find)), phone, "second_pw2");

        Activity profile = AppRun.launch(UserInfoActivity.class, new Intent());
        click(profile, R.id.btn_user_phone);
        Activity modify = AppRun.follow(AppRun.nextStarted(profile));
        type(modify, R.id.et_phone, newPhone);
        click(modify, R.id.btn_validate_code);
        type(modify, R.id.et_validate_code, sms(newPhone));
        click(modify, R.id.submit_btn);
        AppRun.until("the phone change", modify::isFinishing);
        assertEquals(newPhone, SharedPreferencesUtils.getString(modify, "mi_telnum"));
        logIn(loginScreen(), newPhone, "second_pw2");
    }

    @Test
    public void qqAndWeiboLogInThroughTheirSignInPages() throws Exception {
        String[][] expected = {{"QQ", "QQ网友阿青"}, {"Sina", "微博网友小北"}};
        for (int type = 0; type < 2; type++) {
            Activity login = loginScreen();
            click(login, type == 0 ? R.id.login_qq : R.id.login_weibo);
            Activity oauth = AppRun.follow(AppRun.nextStarted(login));
            // What the web view shows: the sign-in page answers by redirecting to the app's address with the grant.
            WebView web = oauth.findViewById(R.id.wv_webview);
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
        assertFalse(TopNewsProcess.resetPsw(phone, "hijacked1"));
        assertTrue(TopNewsProcess.getValidateCode(phone, "1", "2"));
        String code = sms(phone);
        assertFalse(TopNewsProcess.modifyPhone(RSAUtils.encrypt(SharedPreferencesUtils.getString(loginScreen(), "mi_id")), phone, code));
        assertTrue(TopNewsProcess.getVerifyValidateCode(phone, "1", "2", code));
        assertFalse(TopNewsProcess.getVerifyValidateCode(phone, "1", "2", code));
        assertTrue(TopNewsProcess.resetPsw(phone, "second_pw2"));
        assertFalse(TopNewsProcess.resetPsw(phone, "third_pw3"));

        Activity login = loginScreen();
        new LoginAsyncTask(login, new ProgressDialog(login)).execute(AppConnUrl.THIRD_LOGIN_URL + "?acc=" + RSAUtils.encrypt("nobody@RB@2"));
        toast("登录失败,失败原因 :: 授权无效");
    }
}
