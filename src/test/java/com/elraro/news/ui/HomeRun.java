package com.elraro.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsCommonData;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The home tab as a user meets it: its channel tabs, their news lists and the finger on them. */
final class HomeRun {

    private HomeRun() {
    }

    /**
     * Starts the app afresh and waits until the channels synced from the server (热点 is one) are
     * tabs. Robolectric keeps statics between tests, so the process-wide record of news already
     * shown is dropped first, as a new process would start without it.
     */
    static TabFragmentActivity open() throws Exception {
        NewsCommonData.getInstance().setIsLoaded(null);
        Activity welcome = AppRun.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        TabFragmentActivity tabs = (TabFragmentActivity) AppRun.follow(AppRun.nextStarted(welcome));
        AppRun.until("the synced channels", () -> tabNames(tabs).contains("热点"));
        return tabs;
    }

    static List<String> tabNames(Activity tabs) {
        return AppRun.texts(tabs.findViewById(R.id.mRadioGroup_content));
    }

    /** Taps the channel's tab and waits for its list to fill; returns the list. */
    static PullToRefreshListView channel(TabFragmentActivity tabs, String tab, String channel) throws Exception {
        LinearLayout strip = tabs.findViewById(R.id.mRadioGroup_content);
        strip.getChildAt(tabNames(tabs).indexOf(tab)).performClick();
        return shown(tabs, channel);
    }

    /** Waits for the channel's list to fill; returns the list. */
    static PullToRefreshListView shown(TabFragmentActivity tabs, String channel) throws Exception {
        PullToRefreshListView[] list = new PullToRefreshListView[1];
        AppRun.until(channel + "'s news", () -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFragment && channel.equals(f.getArguments().getString("text")) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.mListView);
                }
            }
            return list[0] != null && !rows(list[0].getRefreshableView()).isEmpty();
        });
        return list[0];
    }

    /** The news rows of a list (its header left out). */
    static List<ListItemInfo> rows(ListView list) {
        List<ListItemInfo> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((ListItemInfo) list.getItemAtPosition(i));
        }
        return rows;
    }

    static List<String> titles(List<ListItemInfo> rows) {
        return rows.stream().map(ListItemInfo::getTitle).collect(Collectors.toList());
    }

    /** Scrolls the row with this id into view and taps it; returns the screen it starts. */
    static Intent tap(Activity screen, ListView list, String id) throws Exception {
        int position = list.getHeaderViewsCount() + titles(rows(list)).size();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ListItemInfo && id.equals(((ListItemInfo) list.getItemAtPosition(i)).getId())) {
                position = i;
            }
        }
        int at = position;
        list.setSelection(at);
        AppRun.until("row " + id + " on screen", () -> at >= list.getFirstVisiblePosition() && at <= list.getLastVisiblePosition());
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
        return AppRun.nextStarted(screen);
    }

    /** A finger drags down from the top of the list and lets go. */
    static void pullDown(View list) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        int[] ys = {50, 80, 200, 400, 400};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y : ys) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        AppRun.until("the pull", () -> true);
    }

    /** A finger pushes the list up, slowly, until it rests at its end. */
    static void scrollToEnd(ListView list) throws InterruptedException {
        for (int i = 0; i < 30 && !atEnd(list); i++) {
            int from = list.getHeight() * 9 / 10, to = list.getHeight() / 10;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
            for (int y = from; y >= to; y -= 10) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t += 40, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 300, MotionEvent.ACTION_MOVE, 100, to, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
            long until = t;
            AppRun.until("the list to settle", () -> SystemClock.uptimeMillis() > until);
        }
    }

    static boolean atEnd(ListView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight();
    }

    /** The stand-in server's news (stubs/server/data/news.json) that pass the filter, newest first. */
    static List<String> newsTitles(Predicate<JSONObject> filter) throws Exception {
        return newsTitles(filter, "time");
    }

    /** The same, highest value of the field first. */
    static List<String> newsTitles(Predicate<JSONObject> filter, String field) throws Exception {
        List<JSONObject> all = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/news.json")), "UTF-8"), JSONObject.class);
        Comparator<JSONObject> order = "time".equals(field) ? Comparator.comparing((JSONObject n) -> n.getString(field))
                : Comparator.comparingLong((JSONObject n) -> n.getLongValue(field));
        return all.stream().filter(filter).sorted(order.reversed()).map(n -> n.getString("title")).collect(Collectors.toList());
    }
}
