/*
 * Runs the channel manager opened from the home tabs and checks, after each change, its two grids
 * (the user's channels and those on offer) and the home tab strip. Changes are made with item
 * clicks and with a long-press drag built from raw motion events; each helper waits before
 * returning so adapters and the stored channel list catch up before the next assertion. The last
 * step closes the manager with a tap outside edit mode and hands its result back to the tabs,
 * which must select and fill the chosen channel.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.TagEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The channel manager adds, removes and moves channels, and the home tabs follow. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class; the offered channels and the news rows come from it.
        NewsServer.start();
    }

    /**
     * Names come from the adapter items rather than the child views, so rows not yet laid out are
     * included.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((TagEntity) grid.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void tap(GridView grid, String name) throws InterruptedException {
        // Waits until the name is present and every item has a child view, because the click
        // passes the child at the item's own index.
        AppRun.until(name + " in the grid", () -> names(grid).contains(name) && grid.getChildCount() == grid.getCount());
        int i = names(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(i), i, i);
        // With an always-true condition, until serves only to let queued work run before the next
        // step.
        AppRun.until("the move", () -> true);
    }

    /** A finger presses the channel until it lifts, drags it onto the other one and lets go. */
    private static void drag(GridView grid, String name, String onto) throws InterruptedException {
        // Child index equals item index here only while every item has a child view, as in these
        // small grids.
        View from = grid.getChildAt(names(grid).indexOf(name)), to = grid.getChildAt(names(grid).indexOf(onto));
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Idling for twice the long-press timeout lets the long press fire, which lifts the cell
        // for dragging.
        ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        t = SystemClock.uptimeMillis();
        // One move straight to the target and a release there drop the cell onto it; the 5 px
        // offsets keep both points inside the cells.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        AppRun.until("the drop", () -> true);
    }

    @Test
    public void addsRemovesAndMovesChannelsAndTheHomeTabsFollow() throws Exception {
        TabFragmentActivity tabs = HomeRun.open();
        // The more-columns button starts the manager; the intent is kept so its result can be
        // delivered later.
        tabs.findViewById(R.id.button_more_columns).performClick();
        Intent open = AppRun.nextStarted(tabs);
        MoreSubscription manager = (MoreSubscription) AppRun.follow(open);
        GridView mine = manager.findViewById(R.id.userGridView), offered = manager.findViewById(R.id.tagGridView);
        assertEquals(Arrays.asList("推荐", "本地", "热点", "国内", "社会", "科技", "娱乐", "体育", "财经", "段子", "视频"), names(mine));
        // The server's recommendations less the channels already taken (科技, 国内).
        AppRun.until("the recommended channels", () -> offered.getCount() > 0);
        assertEquals(Arrays.asList("军事", "汽车", "房产", "健康", "旅游"), names(offered));

        tap(offered, "汽车");
        AppRun.until("汽车 on the home tabs", () -> HomeRun.tabNames(tabs).contains("汽车"));
        // The home strip names the local channel 北京 where the grid says 本地, and the added channel
        // goes last.
        assertEquals(Arrays.asList("推荐", "北京", "热点", "国内", "社会", "科技", "娱乐", "体育", "财经", "段子", "视频", "汽车"), HomeRun.tabNames(tabs));
        AppRun.until("汽车 to leave the offer", () -> !names(offered).contains("汽车"));

        // Turns on edit mode, where a tap removes a channel; 推荐 survives its tap, as the next list
        // shows.
        manager.findViewById(R.id.my_category_manager_text).performClick();
        tap(mine, "推荐");
        tap(mine, "娱乐");
        AppRun.until("娱乐 off the home tabs", () -> !HomeRun.tabNames(tabs).contains("娱乐"));
        assertEquals(Arrays.asList("推荐", "本地", "热点", "国内", "社会", "科技", "体育", "财经", "段子", "视频", "汽车"), names(mine));
        AppRun.until("娱乐 offered again", () -> names(offered).contains("娱乐"));

        drag(mine, "汽车", "国内");
        // Dropping 汽车 onto 国内 puts it at 国内's index 3 and shifts the rest one place right.
        assertEquals(Arrays.asList("推荐", "本地", "热点", "汽车", "国内", "社会", "科技", "体育", "财经", "段子", "视频"), names(mine));
        AppRun.until("the home tabs in the new order", () -> HomeRun.tabNames(tabs).indexOf("汽车") == 3);
        // The stored current channels must match the grid, in order.
        assertEquals(names(mine), names(NewsTagManager.getCurrentNewsTag(tabs)));

        // Edit mode goes off again, so the tap on 汽车 must close the manager instead of removing
        // it.
        manager.findViewById(R.id.my_category_manager_text).performClick();
        tap(mine, "汽车");
        assertTrue(manager.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the manager's
        // result is delivered to the tabs by hand.
        shadowOf(tabs).receiveResult(open, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        // The fourth tab, 汽车 at index 3, must end selected.
        AppRun.until("the 汽车 tab", () -> ((ViewGroup) tabs.findViewById(R.id.mRadioGroup_content)).getChildAt(3).isSelected());
        List<String> cars = HomeRun.titles(HomeRun.rows(HomeRun.shown(tabs, "汽车").getRefreshableView()));
        // The shown rows must be exactly the titles of the server's news in the 汽车 category, in
        // order.
        assertEquals(HomeRun.newsTitles(n -> "汽车".equals(n.getString("category"))), cars);
    }

    private static List<String> names(List<TagEntity> tags) {
        List<String> names = new ArrayList<>();
        for (TagEntity t : tags) {
            names.add(t.getName());
        }
        return names;
    }
}
