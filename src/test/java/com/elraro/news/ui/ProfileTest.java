/*
 * Logs a stored reader in through UserFlows, then works on UserInfoActivity against NewsServer.
 * dialog looks through the screen's fragments for one with the given tag that already has a view;
 * with a null tag it looks for the UserInfoModifyDialogFragment instead. The first test reads the
 * shown fields, changes five of them through their dialogs, saves on back, then clears the local
 * copy and logs in again to get the server's values. The second test changes the password, which
 * logs the user out. The third picks a recommended avatar and compares the uploaded picture with
 * the local file.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.wheel.WheelView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile page shows the user's fields; its dialogs change them, the server keeps them; a recommended avatar is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Robolectric's application, used to read and clear the stored preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** Logs the stored reader in and waits for the rest of the profile (userInfoAllJson). */
    private void logInReader() throws Exception {
        // Uses a fixed account that the server knows. The homeplace preference only fills once the
        // full profile has arrived, so the wait ends only then.
        UserFlows.logIn(UserFlows.loginScreen(), "13812345678", "reader2025");
        AppRun.until("the rest of the profile", () -> !SharedPreferencesUtils.getString(app, "homeplace").isEmpty());
    }

    /** The content of the dialog the screen shows (tag null: the only field dialog). */
    private static View dialog(FragmentActivity screen, String tag) throws InterruptedException {
        // A one-element array lets the lambda hand the found fragment back.
        Fragment[] shown = new Fragment[1];
        AppRun.until("the dialog " + tag, () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment without a view yet is skipped. A later match overwrites an earlier
                // one, so the last matching fragment in the manager's list is returned.
                if ((tag == null ? f instanceof UserInfoModifyDialogFragment : tag.equals(f.getTag())) && f.getView() != null) {
                    shown[0] = f;
                }
            }
            return shown[0] != null;
        });
        return shown[0].getView();
    }

    @Test
    public void showsTheFieldsAndTheServerKeepsWhatTheDialogsChange() throws Exception {
        logInReader();
        TabFragmentActivity tabs = AppRun.launch(TabFragmentActivity.class, new Intent());
        UserFlows.click(tabs, R.id.tv_me);
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.iv_user_img2) != null);
        UserFlows.click(tabs, R.id.iv_user_img2);
        UserInfoActivity profile = (UserInfoActivity) AppRun.follow(AppRun.nextStarted(tabs));
        List<String> texts = AppRun.texts(profile);
        // These are the reader's values as they come from the server; containsAll ignores order
        // and extra texts.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("读者小王", "13812345678", "男", "1990-05-03", "金牛座",
                "浙江·杭州", "浙江·宁波", "工程师", "计算机/互联网", "大学", "单身", "175Cm", "65Kg", "三体", "流浪地球", "跑步")));

        UserFlows.click(profile, R.id.btn_user_nickname);
        View name = dialog(profile, "name");
        ((TextView) name.findViewById(R.id.et_name)).setText("王小读");
        name.findViewById(R.id.btn_ok).performClick();
        UserFlows.click(profile, R.id.btn_constellation);
        // The constellation and job pickers share the empty tag, so each one is closed with OK
        // before the next is opened.
        View sign = dialog(profile, "");
        ((WheelView) sign.findViewById(R.id.dialog_picker)).setCurrentItem(8);
        sign.findViewById(R.id.btn_ok).performClick();
        // Item 8 shows "射手座". Setting the birthday below later changes the sign to "天秤座", which
        // the final list expects.
        AppRun.until("the chosen sign", () -> AppRun.texts(profile).contains("射手座"));
        UserFlows.click(profile, R.id.btn_user_birthday);
        View birth = dialog(profile, "birth");
        ((DatePicker) birth.findViewById(R.id.dp_picker)).updateDate(1992, 9, 15);
        // DatePicker months start at 0, so 9 is October and the field shows 1992-10-15.
        birth.findViewById(R.id.btn_ok).performClick();
        UserFlows.click(profile, R.id.btn_user_area);
        View area = dialog(profile, "area");
        ((WheelView) area.findViewById(R.id.wheel_province)).setCurrentItem(19);
        ((WheelView) area.findViewById(R.id.wheel_city)).setCurrentItem(1);
        // Province index 19 and city index 1 give "广东·深圳" in the final list.
        area.findViewById(R.id.btn_ok).performClick();
        UserFlows.click(profile, R.id.btn_vocation);
        View job = dialog(profile, "");
        ((WheelView) job.findViewById(R.id.dialog_picker)).setCurrentItem(3);
        // Index 3 of the job picker gives "学生".
        job.findViewById(R.id.btn_ok).performClick();
        AppRun.until("the dialogs to close", () -> true);
        List<String> changed = Arrays.asList("王小读", "1992-10-15", "天秤座", "广东·深圳", "学生");
        assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).containsAll(changed));

        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key saves the profile; the wait ends only when the screen finishes.
        AppRun.until("the profile to be saved", profile::isFinishing);
        // On a fresh install the server's copy comes back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Logging in again fetches the profile from the server, since no local copy is left.
        logInReader();
        texts = AppRun.texts(AppRun.launch(UserInfoActivity.class, new Intent()));
        assertTrue(texts.toString(), texts.containsAll(changed));
    }

    @Test
    public void aNewPasswordIsSavedAtOnceAndTheUserLogsInAgainWithIt() throws Exception {
        String phone = UserFlows.newPhone();
        // A new phone number registers with "old_pass1", so this test does not change the stored
        // reader's password.
        UserFlows.register(UserFlows.loginScreen(), phone, false, "old_pass1");
        UserInfoActivity profile = AppRun.launch(UserInfoActivity.class, new Intent());
        UserFlows.click(profile, R.id.btn_user_modify_pwd);
        // The "pwd" dialog needs the new password typed in both fields.
        View password = dialog(profile, "pwd");
        ((TextView) password.findViewById(R.id.et_name)).setText("new_pass2");
        ((TextView) password.findViewById(R.id.et_address)).setText("new_pass2");
        password.findViewById(R.id.btn_ok).performClick();
        // Saving the password finishes the screen and logs the user out, as isLogin confirms.
        AppRun.until("the logout", profile::isFinishing);
        assertFalse(LoginUtils.isLogin(app));
        // Logging in with the new password must succeed.
        UserFlows.logIn(UserFlows.loginScreen(), phone, "new_pass2");
    }

    @Test
    public void choosingARecommendedAvatarUploadsIt() throws Exception {
        logInReader();
        UserInfoActivity profile = AppRun.launch(UserInfoActivity.class, new Intent());
        UserFlows.click(profile, R.id.btn_user_photo);
        // The null tag finds the field dialog; its list offers the ways to get a photo.
        ListView choices = (ListView) dialog(profile, null).findViewById(R.id.lv_list);
        AppRun.until("the choices", () -> choices.getChildCount() > 0);
        // The first choice opens RuleActivity with the recommended avatars.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        RuleActivity avatars = (RuleActivity) AppRun.follow(AppRun.nextStarted(profile));
        GridView grid = avatars.findViewById(R.id.lv_list);
        // Waits for four avatars, with the second one's picture loaded as a bitmap, before tapping
        // it.
        AppRun.until("the avatars", () -> grid.getChildCount() == 4
                && ((ImageView) grid.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The avatar screen finishes once the upload is done.
        AppRun.until("the upload", avatars::isFinishing);

        String photo = SharedPreferencesUtils.getString(app, "mi_photo");
        // The stored mi_photo address must name this reader's id, 10001.
        assertTrue(photo, photo.startsWith("http://ugc.newsapp.example/u/photo.png?id=10001"));
        File saved = new File("/mnt/sdcard/android/cache/photo.png");
        try (InputStream served = new URL(photo).openStream()) {
            // The bytes served at the stored address must equal the chosen picture as saved on the
            // device.
            assertArrayEquals(Files.readAllBytes(saved.toPath()), served.readAllBytes());
        }
        // The saved picture is removed at the end of the test.
        saved.delete();
    }
}
