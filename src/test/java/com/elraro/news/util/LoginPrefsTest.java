/*
 * Robolectric tests check that login state lives in the app's default shared preferences, and that
 * the utility classes read it back from there. The first test logs in through
 * LoginAsyncTask.loginSuccess and reads the result through SharedPreferencesUtils, UserUtils and
 * HeadLineUtils. It then logs out and checks that only the login keys are cleared. The second test
 * shows that NewsTagManager keeps one tag file for guests and one per signed-in user id, chosen
 * from the "is_login" and "mi_id" prefs. Background AsyncTasks also write prefs, so each step that
 * starts them is followed by drainAsyncTasks before any assertion.
 */
package com.elraro.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.TagEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What login writes to the default prefs, read back through SharedPreferencesUtils, UserUtils and the tag file. */
@RunWith(RobolectricTestRunner.class)
public class LoginPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Waits for the AsyncTasks queued so far (tag sync, profile fetch); they also write prefs and files. */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in queue order, so this latch counts down only
        // after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 60-second bound makes a stuck task fail the test instead of hanging it.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Idling the main looper then runs the onPostExecute callbacks those tasks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void letStartupTagSyncFinish() throws InterruptedException {
        // Running this before each test makes writes from tasks queued at application start land
        // before the first assertions, not in the middle of them.
        drainAsyncTasks();
    }

    @Test
    public void loginWritesTheDefaultFileThatSpuAndUserUtilsReadAndLogoutClearsIt() throws Exception {
        assertEquals("", SharedPreferencesUtils.getSharedPref(context, "mi_id"));
        assertFalse(SharedPreferencesUtils.getBoolean(context, "is_login"));
        assertEquals("", UserUtils.getUserId(context));
        assertEquals("", UserUtils.getAccount(context));

        Activity loginScreen = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject user = new JSONObject().put("id", RSAUtils.encrypt("10086")).put("account", "alice")
                .put("nickname", "小明").put("photo", "http://img.example/a.png").put("coin", 30);
        assertEquals("", LoginAsyncTask.loginSuccess(loginScreen, user, 0));
        drainAsyncTasks();

        assertTrue(SharedPreferencesUtils.getBoolean(context, "is_login"));
        assertEquals("10086", SharedPreferencesUtils.getString(context, "mi_id"));
        assertEquals("http://img.example/a.png", SharedPreferencesUtils.getSharedPref(context, "mi_photo"));
        assertEquals("10086", UserUtils.getUserId(context));
        assertEquals("alice", RSAUtils.decrypt(UserUtils.getAccount(context)));
        // The numeric coin value 30 is read back as the string "30".
        assertEquals("30", UserUtils.getInstance().getUserCoin(context));
        assertTrue(HeadLineUtils.isLogin(context));
        // A successful login finishes the screen it was given.
        assertTrue(loginScreen.isFinishing());

        // SPU writes go to the same default file the login code uses.
        SharedPreferencesUtils.setSharedPref(context, "location_city", "北京");
        SharedPreferencesUtils.setSharedPref(context, "textSizeLevel", 2);
        assertEquals("北京", PreferenceManager.getDefaultSharedPreferences(context).getString("location_city", null));
        // The stored 2 wins over the default of 1.
        assertEquals(2, SharedPreferencesUtils.getSharedPrefInt(context, "textSizeLevel", 1));

        UserUtils.logout(context);
        drainAsyncTasks();
        assertFalse(SharedPreferencesUtils.getBoolean(context, "is_login"));
        assertEquals("", SharedPreferencesUtils.getString(context, "mi_id"));
        assertEquals("", UserUtils.getUserId(context));
        assertEquals("", UserUtils.getAccount(context));
        // Logout removes only the login keys, so unrelated prefs such as the city survive.
        assertEquals("北京", SharedPreferencesUtils.getSharedPref(context, "location_city"));
    }

    private static List<String> names(List<TagEntity> tags) {
        List<String> names = new ArrayList<>();
        for (TagEntity t : tags) names.add(t.getName());
        return names;
    }

    @Test
    public void channelTagsAreKeptInOneFilePerLoginState() {
        // With no tag data, readTagFromFile gives null and getCurrentNewsTag falls back to the
        // eight default channels.
        NewsTagManager.writeFile(context, null);
        assertNull(NewsTagManager.readTagFromFile(context));
        assertEquals(Arrays.asList("推荐", "本地", "国内", "娱乐", "社会", "体育", "财经", "房产"),
                names(NewsTagManager.getCurrentNewsTag(context)));

        List<TagEntity> guest = Arrays.asList(new TagEntity(1, "推荐", 0), new TagEntity(1, "本地", 1),
                new TagEntity(2, "科技", 2), new TagEntity(3, "汽车", 3));
        NewsTagManager.writeFile(context, new ArrayList<>(guest));
        assertTrue(new File(context.getFilesDir(), "tags/tags_common.obj").exists());
        assertEquals(names(guest), names(NewsTagManager.readTagFromFile(context)));
        // Only the last two tags appear, joined by commas without spaces; they are also the two
        // whose type is not 1.
        assertEquals("科技,汽车", NewsTagManager.getTagUpdateStr(context));

        // commit writes synchronously, so the next read already sees the signed-in state and looks
        // for tags_10086.obj, which does not exist yet.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_login", true).putString("mi_id", "10086").commit();
        assertNull(NewsTagManager.readTagFromFile(context));
        NewsTagManager.writeFile(context, new ArrayList<>(Arrays.asList(new TagEntity(3, "军事", 2))));
        assertTrue(new File(context.getFilesDir(), "tags/tags_10086.obj").exists());
        assertEquals("军事", NewsTagManager.getTagUpdateStr(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_login", false).commit();
        // Signing out switches back to the guest file, which the user file write left untouched.
        assertEquals(names(guest), names(NewsTagManager.getCurrentNewsTag(context)));
    }
}
