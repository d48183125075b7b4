package com.elraro.news.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elraro.news.AppRun;
import com.elraro.news.R;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import newsserver.NewsServer;

import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens (type, tap, read the texted code, register, log in), for the tests. */
final class UserFlows {

    private UserFlows() {
    }

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 9000) * 10000);
    private static final Set<String> READ = new HashSet<>();

    static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** Types the texts into the screen's fields: id, text, id, text... */
    static void type(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void toast(String text) throws InterruptedException {
        AppRun.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The code of the next SMS the server texts to the phone. */
    static String sms(String phone) throws InterruptedException {
        String[] code = new String[1];
        AppRun.until("an SMS to " + phone, () -> {
            for (String m : NewsServer.posted("/sms")) {
                if (code[0] == null && m.contains(phone) && READ.add(m)) {
                    code[0] = JSON.parseObject(m).getString("code");
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** On a login screen: opens the register form and asks a code for the phone; returns the texted code. */
    static String askCode(Activity login, String phone) throws InterruptedException {
        click(login, R.id.btn_right);
        AppRun.until("the register form", () -> login.findViewById(R.id.reg_et_phone) != null);
        type(login, R.id.reg_et_phone, phone);
        click(login, R.id.reg_btn_validate_code);
        return sms(phone);
    }

    /** On a login screen: registers the phone with the texted code (after a wrong one, if asked), then sets the password. */
    static void register(Activity login, String phone, boolean wrongCodeFirst, String password) throws Exception {
        String code = askCode(login, phone);
        if (wrongCodeFirst) {
            type(login, R.id.reg_et_validate_code, code.equals("000000") ? "111111" : "000000");
            click(login, R.id.reg_btn);
            toast("注册失败,失败原因 :验证码错误");
        }
        type(login, R.id.reg_et_validate_code, code);
        click(login, R.id.reg_btn);
        Activity setPassword = AppRun.follow(AppRun.nextStarted(login));
        assertTrue(login.isFinishing());
        type(setPassword, R.id.et_psw, password, R.id.et_psw_sure, password);
        click(setPassword, R.id.save_btn);
        AppRun.until("the password to be set", setPassword::isFinishing);
    }

    /** On a login screen: logs in with account and password. */
    static void logIn(Activity login, String account, String password) throws InterruptedException {
        type(login, R.id.et_username, account, R.id.et_pwd, password);
        click(login, R.id.btn_login);
        AppRun.until("the login", login::isFinishing);
    }

    static Activity loginScreen() {
        return AppRun.launch(LoginActivity.class, new Intent());
    }
}
