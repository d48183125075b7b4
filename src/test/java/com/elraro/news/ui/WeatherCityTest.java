/*
 * Checks that the local news channel follows the located or chosen city through the weather card,
 * the weather detail page and CityListActivity, and checks WeatherUtils' URL building and reply
 * parsing. Expected texts are read from the weather and news data files: today takes a city's
 * first weather entry, range joins its low and high, and localNews lists the titles tagged with
 * that city. start launches WelcomeActivity and follows it to the tabs. localChannel waits until
 * the second channel tab names the city, taps it, then waits for the range and the first local
 * title.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.view.CityLetterListView;
import com.elraro.news.weather.WeatherUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local channel's weather and news follow the located or chosen city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * Reads the file on each call and takes the first element of the array stored under the city's
     * name.
     */
    static JSONObject today(String city) throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/local-weather.json")), "UTF-8")).getJSONArray(city).getJSONObject(0);
    }

    /**
     * A low of 3 and a high of 9 give "3~9", the form the weather card must show; today is read
     * twice, once per value.
     */
    static String range(String city) throws Exception {
        return today(city).getString("temperaturelow") + "~" + today(city).getString("temperaturehigh");
    }

    /**
     * Titles keep the data file's order, so element 0 is the first local news title.
     */
    static List<String> localNews(String city) throws Exception {
        return JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8")).stream()
                .map(n -> (JSONObject) n).filter(n -> city.equals(n.getString("city"))).map(n -> n.getString("title")).toList();
    }

    static TabFragmentActivity start() throws Exception {
        return (TabFragmentActivity) AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))));
    }

    /** Opens the local channel (the tab named after the city) and waits for its weather and news. */
    static void localChannel(TabFragmentActivity tabs, String city) throws Exception {
        ViewGroup channels = tabs.findViewById(R.id.mRadioGroup_content);
        // The child at index 1 of the channel group is the local channel, whose label must equal
        // the city name.
        AppRun.until("the channel " + city, () -> ((TextView) channels.getChildAt(1)).getText().toString().equals(city));
        channels.getChildAt(1).performClick();
        // Only the first local news title is checked, together with the temperature range.
        String range = range(city), news = localNews(city).get(0);
        AppRun.until(city + "'s weather and news", () -> AppRun.texts(tabs).containsAll(List.of(range, news)));
    }

    @Test
    public void weatherDetailCityListAndTheLocatedCityOffer() throws Exception {
        TabFragmentActivity tabs = start();
        localChannel(tabs, "北京");

        tabs.findViewById(R.id.weahter_detail_tv).performClick();
        Activity detail = AppRun.follow(AppRun.nextStarted(tabs));
        JSONObject day = today("北京");
        AppRun.until("the detail page", () -> AppRun.texts(detail).containsAll(List.of("北京天气",
                day.getString("temperaturelow") + " / " + day.getString("temperaturehigh"), "空气质量: " + day.getString("aqi"))));

        tabs.findViewById(R.id.weahter_switch_city_btn).performClick();
        CityListActivity cities = (CityListActivity) AppRun.follow(AppRun.nextStarted(tabs));
        assertTrue(AppRun.texts(cities).containsAll(List.of("当前城市", "热点城市", "深圳")));
        CityLetterListView letters = cities.findViewById(R.id.cityLetterListView);
        // The letter strip is treated as 27 equal slots, "#" followed by A to Z; S is at index 19,
        // so y = height × 19.5 / 27 lands in the middle of the S slot.
        float y = letters.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('S') + 0.5f) / 27;
        // A single ACTION_DOWN at x = 5 and the computed y is enough to make the strip jump the
        // list.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        ListView list = cities.mCityLit;
        AppRun.until("the S cities", () -> AppRun.texts(list.getChildAt(0)).contains("上海"));
        // Child 0 is the first visible row, so its adapter position is getFirstVisiblePosition.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        assertTrue(cities.isFinishing());
        localChannel(tabs, "上海");

        // The next start finds the phone in 北京 and offers it; the chosen 上海 stays until taken.
        TabFragmentActivity again = start();
        // On the second start the next activity must be the city offer dialog, because the located
        // city differs from the chosen one.
        Intent offer = AppRun.nextStarted(again);
        assertEquals(MyActivityDialog.class.getName(), offer.getComponent().getClassName());
        Activity dialog = AppRun.follow(offer);
        assertTrue(AppRun.texts(dialog).contains("您当前可能在 北京 是否切换?"));
        // Until the offer is accepted the channel stays on the chosen city; after OK it switches
        // to the located one.
        localChannel(again, "上海");
        dialog.findViewById(R.id.btn_ok).performClick();
        localChannel(again, "北京");
    }

    @Test
    public void weatherIsAskedForTheBareCityNameAndOnlyItemsCount() {
        String url = "http://api.example/weather/getCityWeather4AppJson.htm?city=";
        // The city name is percent-encoded in UTF-8 and num is appended; an empty name still
        // yields a non-empty city parameter.
        assertEquals(url + "%E4%B8%8A%E6%B5%B7&num=4", WeatherUtils.getWeatherUrl("上海市", 4));
        assertEquals(url + "%E9%A6%99%E6%B8%AF&num=1", WeatherUtils.getWeatherUrl("香港特别行政区", 1));
        assertEquals(url + "%E5%8C%97%E4%BA%AC&num=4", WeatherUtils.getWeatherUrl("", 4));
        // An empty items array parses to an empty list, while a reply without items, or an empty
        // string, gives null, so callers can tell no data from an unusable reply.
        assertEquals(0, WeatherUtils.handleWeatherData("{\"items\":[]}").size());
        assertNull(WeatherUtils.handleWeatherData("{\"weather\":[]}"));
        assertNull(WeatherUtils.handleWeatherData(""));
    }

    @Test
    public void cityListLocatesOnAskAndACityWithoutWeatherHidesTheCard() throws Exception {
        TabFragmentActivity tabs = start();
        localChannel(tabs, "北京");
        tabs.findViewById(R.id.weahter_switch_city_btn).performClick();
        CityListActivity cities = (CityListActivity) AppRun.follow(AppRun.nextStarted(tabs));
        // A name matching no city must show the empty view; the next name must match exactly one
        // row.
        cities.citySearchContext.setText("火星");
        AppRun.until("no such city", () -> cities.findViewById(R.id.empty_list_view).isShown());
        cities.citySearchContext.setText("三亚");
        AppRun.until("the match", () -> cities.mCityLit.getChildCount() == 1);
        cities.mCityLit.performItemClick(cities.mCityLit.getChildAt(0), 0, 0);
        ViewGroup channels = tabs.findViewById(R.id.mRadioGroup_content);
        AppRun.until("the channel 三亚", () -> ((TextView) channels.getChildAt(1)).getText().toString().equals("三亚"));
        channels.getChildAt(1).performClick();
        // The view may not exist yet, hence the null check; a city without weather data hides the
        // temperature as INVISIBLE rather than removing it.
        AppRun.until("no weather for 三亚", () -> tabs.findViewById(R.id.weahter_temperature_tv) != null
                && tabs.findViewById(R.id.weahter_temperature_tv).getVisibility() == View.INVISIBLE);

        tabs.findViewById(R.id.weahter_switch_city_btn).performClick();
        CityListActivity again = (CityListActivity) AppRun.follow(AppRun.nextStarted(tabs));
        // The changeCity control sets the located city again, and both the channel label and the
        // list page must show it.
        again.findViewById(R.id.changeCity).performClick();
        AppRun.until("the located city", () -> ((TextView) channels.getChildAt(1)).getText().toString().equals("北京"));
        assertTrue(AppRun.texts(again).contains("北京"));
    }
}
