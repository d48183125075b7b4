/*
 * Exercises three stores over the Robolectric application's database: OAuthDaoImpl, CityDaoImpl
 * and the SubscriptionPlatform singleton. The OAuth test shows that a second insert for the same
 * sign-in replaces the row, and that update and cancel return false when no row exists. The city
 * test shows that a repeated city is not inserted twice, that the last selection wins, and that
 * every selected city is kept in the always list. The channel test switches between guest and
 * logged-in users by writing the default preferences before each rewrite.
 */
package com.elraro.news.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import com.elraro.news.database.DBHelper;
import com.elraro.news.entity.SubscriptionItem;
import com.elraro.news.entity.SubscriptionPlatform;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.OAuth;
import com.elraro.news.util.NewsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Third-party sign-ins, the chosen city and the subscribed channels kept in DBHelper. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test builds its own DBHelper.
     */
    private final DBHelper helper = new DBHelper(context);

    @Test
    public void oauthKeepsOneRowPerTypeAndUpdateNeedsAnExistingOne() {
        OAuthDaoImpl dao = new OAuthDaoImpl(helper);
        // Both inserts return 1 for the same sign-in, but the row count that follows is 1, so the
        // second insert replaced the first row.
        assertEquals(1, dao.insert(new OAuth("sina", 1, "token-1", "100", "uid", "nick", "3600")));
        assertEquals(1, dao.insert(new OAuth("sina", 1, "token-2", "200", "uid", "nick", "7200")));
        // A null OAuth is not an error; insert just returns 0.
        assertEquals(0, dao.insert(null));
        assertEquals(1, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "oauth_list"));
        // The map is built from the surviving row, so it carries the second token and expiry; for
        // an id with no row the result is null, not an empty map.
        assertEquals("token-2", dao.getAccessTokenParams(1).get("oAuthAccessToken"));
        assertEquals("7200", dao.getAccessTokenParams(1).get("oAuthExpiresIn"));
        assertNull(dao.getAccessTokenParams(2));

        // Updating an id that has no row returns false and does not create one, as the next
        // checkIsOAuth confirms.
        assertFalse(dao.updateOAuth(2, new OAuth("qq", 2, "q", "1", "u", "n", "1")));
        assertFalse(dao.checkIsOAuth(2));
        assertTrue(dao.updateOAuth(1, new OAuth("sina", 1, "token-3", "300", "uid", "nick", "60")));
        assertEquals("token-3", dao.getAccessTokenParams(1).get("oAuthAccessToken"));

        // cancleOAuth removes the row, so a second call finds nothing and returns false.
        assertTrue(dao.cancleOAuth(1));
        assertFalse(dao.checkIsOAuth(1));
        assertFalse(dao.cancleOAuth(1));
    }

    private static CityItem city(String name, String code) {
        CityItem c = new CityItem();
        c.setCityName(name);
        c.setCityCode(code);
        c.setCityPinYinName(name);
        return c;
    }

    @Test
    public void oneCityIsSelectedAndEveryPickedCityStaysInTheAlwaysList() {
        CityDaoImpl dao = new CityDaoImpl(helper);
        assertNull(dao.getSelectedCity());
        // Four items come in, and the fourth repeats the first name and code; both the returned 3
        // and the list size show the repeat was skipped.
        assertEquals(3, dao.insert(Arrays.asList(city("北京", "010100"), city("上海", "020100"),
                city("广州", "200100"), city("北京", "010100"))));
        assertEquals(3, dao.getCityList().size());
        assertTrue(dao.checkCityIsAdded("上海"));
        assertFalse(dao.checkCityIsAdded("深圳"));

        // Two selections in a row: the later one becomes the selected city, and both appear in the
        // always-selected list checked below.
        dao.setSelectedCity("广州");
        dao.setSelectedCity("北京");
        assertEquals("北京", dao.getSelectedCity().getCityName());
        assertEquals("010100", dao.getSelectedCity().getCityCode());
        List<String> always = new ArrayList<>();
        for (CityItem c : dao.getAlwaysSelectedCityList()) always.add(c.getCityName());
        assertEquals(Arrays.asList("北京", "广州"), always);
    }

    private static SubscriptionItem channel(int id, String name, int selected) {
        SubscriptionItem item = new SubscriptionItem();
        item.id = id;
        item.name = name;
        item.selected = selected;
        return item;
    }

    private static List<String> names(List<SubscriptionItem> items) {
        List<String> names = new ArrayList<>();
        for (SubscriptionItem i : items) names.add(i.name);
        return names;
    }

    @Test
    public void channelsAreSavedForGuestsAndCopiedPerLoggedInUser() {
        // The manager is a process-wide singleton; drop the one an earlier test's Application left.
        ReflectionHelpers.setStaticField(SubscriptionPlatform.class, "mManage", null);
        // With mManage cleared, this call builds a manager on the SQL helper of the application
        // Robolectric created for this test.
        SubscriptionPlatform manage = SubscriptionPlatform.getManage(NewsApplication.getInstance().getSQLHelper());

        // Guest: SubscriptionFragment clears and rewrites the list; only selected ones are subscribed.
        manage.deleteAllChannel();
        manage.saveUserChannel(Arrays.asList(channel(1, "科技", 1), channel(2, "汽车", 0), channel(3, "游戏", 1)));
        // The stored list keeps all three channels in the order given, while getUserChannel
        // returns only those whose selected value is 1.
        assertEquals(Arrays.asList("科技", "汽车", "游戏"), names(manage.getUserChannelFromDB()));
        assertEquals(Arrays.asList("科技", "游戏"), names(manage.getUserChannel()));
        // Nothing is written under a user id for a guest, so looking up the empty id finds no
        // rows.
        assertEquals(0, manage.getLoginUserFromDB("").size());

        // Logged in (as LoginAsyncTask leaves the default prefs): the user's copy is kept under mi_id.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("is_login", true).putString("mi_id", "u7").commit();
        // Clearing the working list here does not touch the per-user copy kept under mi_id, as the
        // u8 step below shows.
        manage.deleteAllChannel();
        manage.saveUserChannel(Arrays.asList(channel(1, "科技", 1), channel(4, "军事", 1)));
        assertEquals(Arrays.asList("科技", "军事"), names(manage.getUserChannel()));
        assertEquals(Arrays.asList("科技", "军事"), names(manage.getLoginUserFromDB("u7")));
        // Ids carry into the per-user copy: its second entry keeps id 4.
        assertEquals(4, manage.getLoginUserFromDB("u7").get(1).id);

        // Another user's copy is untouched by this user's rewrite.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("mi_id", "u8").commit();
        manage.deleteAllChannel();
        manage.saveUserChannel(Arrays.asList(channel(5, "历史", 1)));
        // The rewrite under u8 left the u7 copy as it was, and the working list now holds only the
        // channel saved under u8.
        assertEquals(Arrays.asList("科技", "军事"), names(manage.getLoginUserFromDB("u7")));
        assertEquals(Arrays.asList("历史"), names(manage.getUserChannelFromDB()));
    }
}
