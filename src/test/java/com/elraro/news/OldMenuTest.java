/*
 * Checks the sliding menu of MainActivity, the city choice with its weather, and subscribing and
 * dropping custom categories, against a local server and its legacy.json and news.json data. The
 * helpers here are shared with the other test classes: rows names adapter rows whatever their
 * model type, open clicks a named row and returns the started Intent, and channel follows that
 * Intent into a ChannelActivity. Tests that need the menu rebuilt hold an ActivityController so
 * they can pause and resume the same MainActivity.
 */
package com.elraro.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.news.dao.impl.NewsCategoryDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.HotWordItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;
import com.elraro.news.ptr.PullToRefreshListView;
import com.elraro.news.ui.SettingsActivity;
import com.elraro.news.util.DownloadService;
import com.elraro.news.util.FileManager;
import com.elraro.news.util.NewsApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The sliding menu (weather, categories, its pages) and the custom categories. */
@RunWith(RobolectricTestRunner.class)
public class OldMenuTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /** The names of the rows: categories, hot words or news titles. */
    static List<String> rows(Adapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Rows of any other type become null entries, so list indexes still match adapter
            // positions.
            out.add(row instanceof NewsCategory ? ((NewsCategory) row).getNewsCategoryName()
                    : row instanceof HotWordItem ? ((HotWordItem) row).getHotWordName() : row instanceof NewsItem ? ((NewsItem) row).getNewsTitle() : null);
        }
        return out;
    }

    static Intent open(android.app.Activity from, ListView list, String row) throws Exception {
        // rows reads the list's own adapter, so the index found is the position handed to the
        // click.
        int i = rows(list.getAdapter()).indexOf(row);
        assertTrue(row + " in " + rows(list.getAdapter()), i >= 0);
        list.performItemClick(null, i, i);
        return AppRun.nextStarted(from);
    }

    static List<String> titles(String key, String value) throws Exception {
        // Expected titles are the news.json entries whose given key equals value, such as city 广州
        // or category 体育.
        return OldHomeTest.news().stream().filter(n -> value.equals(n.getString(key))).map(n -> n.getString("title")).collect(Collectors.toList());
    }

    static ListView list(ChannelActivity channel) {
        return ((PullToRefreshListView) channel.findViewById(R.id.ptr_channel_listview)).getRefreshableView();
    }

    @Test
    public void menuShowsWeatherOfTheChosenCityAndOpensCategoriesAndPages() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later in the test.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = home.get();
        main.getActionBar().getCustomView().findViewById(R.id.ibtn_menu).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        TextView weather = (TextView) main.findViewById(R.id.tv_city_weather), city = (TextView) main.findViewById(R.id.tv_city_name);
        // Before any city is chosen, the weather text reads 未知.
        AppRun.until("no city yet: weather unknown", () -> "未知".equals(weather.getText().toString()));
        ListView menu = (ListView) main.findViewById(R.id.lv_menu_right);
        // Only the first five menu rows are fixed; rows after them come from the custom
        // categories.
        assertEquals("[收藏新闻, 新闻焦点, 本地新闻, 热搜新闻, 图片新闻推荐]", rows(menu.getAdapter()).subList(0, 5).toString());

        // Choosing a city opens its local news, and the menu then shows its weather.
        Shadows.shadowOf(main).clickMenuItem(R.id.menu_action_bar_native_location);
        NativeLocationActivity cities = (NativeLocationActivity) AppRun.follow(AppRun.nextStarted(main));
        ListView cityList = (ListView) ((ViewGroup) cities.findViewById(android.R.id.content)).getChildAt(0);
        AppRun.until("the cities", () -> cityList.getCount() > 0);
        // Walks the city list to the position of 广州, whose click opens that city's local news
        // channel.
        int gz = 0;
        while (!"广州".equals(cityList.getItemAtPosition(gz))) {
            gz++;
        }
        cityList.performItemClick(null, gz, gz);
        ChannelActivity local = (ChannelActivity) AppRun.follow(AppRun.nextStarted(cities));
        // Picking a city also finishes the city screen.
        assertTrue(cities.isFinishing());
        List<String> guangzhou = titles("city", "广州");
        AppRun.until("广州's news", () -> rows(list(local).getAdapter()).size() == guangzhou.size());
        assertTrue(guangzhou.containsAll(rows(list(local).getAdapter())));
        // The pause and resume comes before the menu is expected to show 广州's weather.
        home.pause().resume();
        JSONObject days = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/legacy.json")), "UTF-8")).getJSONObject("weather");
        // The shown weather is the first day's temperature for 广州 in legacy.json.
        AppRun.until("广州's weather", () -> days.getJSONArray("广州").getJSONObject(0).getString("temperature").equals(weather.getText().toString()));
        assertEquals("广州", city.getText().toString());

        main.findViewById(R.id.linear_layout_weather).performClick();
        List<String> forecast = AppRun.texts(AppRun.follow(AppRun.nextStarted(main)));
        // The forecast screen's texts must include the week value of the third day, index 2.
        assertTrue(forecast.toString(), forecast.contains(days.getJSONArray("广州").getJSONObject(2).getString("week")));
        // The picture channel's row carries a category whose id is -1.
        assertEquals(-1, ((NewsCategory) open(main, menu, "图片新闻推荐").getSerializableExtra("news_category")).getNewsCategoryId());
        main.findViewById(R.id.ibtn_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), AppRun.nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.ibtn_custom).performClick();
        assertEquals(CustomNewsCategoryActivity.class.getName(), AppRun.nextStarted(main).getComponent().getClassName());

        // A recommended app downloads for the installer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Earlier services are cleared so the next started service is the download this click asks
        // for.
        Shadows.shadowOf(main).clearStartedServices();
        main.findViewById(R.id.layout_4g).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until("the download", () -> Shadows.shadowOf(main).peekNextStartedService() != null);
        // The service is built from that Intent and given one start command, with flags 0 and
        // start id 1.
        Robolectric.buildService(DownloadService.class, Shadows.shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        AppRun.until("the installer", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        // The saved APK must equal the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/account-4G-Explorer.apk")),
                Files.readAllBytes(Paths.get(FileManager.getSaveApkFilePath(), "4G-Explorer.apk")));
    }

    static ChannelActivity channel(MainActivity main, String row) throws Exception {
        // The row must start a ChannelActivity, or the cast fails.
        return (ChannelActivity) AppRun.follow(open(main, (ListView) main.findViewById(R.id.lv_menu_right), row));
    }

    @Test
    public void customCategoriesAreSubscribedIntoTheMenuAndDropped() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = home.get();
        // Served categories are the distinct categories of non-city news in first-seen order,
        // which the custom list must match exactly.
        List<String> served = OldHomeTest.news().stream().filter(n -> !n.containsKey("city")).map(n -> n.getString("category")).distinct().collect(Collectors.toList());
        NewsCategoryDaoImpl categories = new NewsCategoryDaoImpl(new DBHelper(main));
        // The category list may be null before the server's categories are stored, so both null
        // and size are checked.
        AppRun.until("the server's categories kept", () -> categories.getNewsCategoryList(false) != null && categories.getNewsCategoryList(false).size() == served.size());
        main.findViewById(R.id.ibtn_custom).performClick();
        CustomNewsCategoryActivity custom = (CustomNewsCategoryActivity) AppRun.follow(AppRun.nextStarted(main));
        ListView all = custom.findViewById(R.id.lv_custom_news_category);
        assertEquals(served, rows(all.getAdapter()));
        // Clicking a row subscribes it; ids run from 1 in served order, so 体育 at index 2 would
        // have id 3.
        all.performItemClick(null, served.indexOf("体育"), 0);
        NewsCategory sports = categories.getNewsCategoryByNewsCategoryId(served.indexOf("体育") + 1);
        assertEquals(1, sports.getIsCustomed());

        // The pause and resume comes before the menu is expected to offer the new category.
        home.pause().resume();
        ChannelActivity channel = channel(main, "体育");
        List<String> sportsNews = titles("category", "体育");
        AppRun.until("体育 news", () -> rows(list(channel).getAdapter()).size() == sportsNews.size());
        assertTrue(sportsNews.containsAll(rows(list(channel).getAdapter())));
        // Each row on screen shows its title, with or without pictures.
        ListView shown = list(channel);
        // Only rows from the first to the last visible position are drawn, and each of their
        // titles must appear among the list's texts.
        assertTrue(AppRun.texts(shown).toString(), AppRun.texts(shown).containsAll(rows(shown.getAdapter()).subList(shown.getFirstVisiblePosition(), shown.getLastVisiblePosition() + 1)));

        // A second click on the same row drops the subscription, setting the flag back to 0.
        all.performItemClick(null, served.indexOf("体育"), 0);
        assertEquals(0, categories.getNewsCategoryByNewsCategoryId(sports.getNewsCategoryId()).getIsCustomed());
        home.pause().resume();
        // After another pause and resume the dropped category is gone from the menu.
        assertFalse(rows(((ListView) main.findViewById(R.id.lv_menu_right)).getAdapter()).contains("体育"));
    }

    @Test
    public void aFailedWeatherFetchLeavesNoForecastBehindSoTheNextStartFetchesAgain() throws Exception {
        MainActivity first = AppRun.launch(MainActivity.class, new Intent());
        AppRun.until("weather unknown", () -> "未知".equals(((TextView) first.findViewById(R.id.tv_city_weather)).getText().toString()));
        // A failed fetch keeps no weather_data yet records a non-empty current_date, so a second
        // launch must still try and show 未知.
        assertFalse(NewsApplication.mPreferences.contains("weather_data"));
        assertFalse(NewsApplication.mPreferences.getString("current_date", "").isEmpty());
        MainActivity second = AppRun.launch(MainActivity.class, new Intent());
        AppRun.until("weather unknown again", () -> "未知".equals(((TextView) second.findViewById(R.id.tv_city_weather)).getText().toString()));
    }
}
