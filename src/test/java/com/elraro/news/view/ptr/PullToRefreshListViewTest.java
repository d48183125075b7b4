package com.elraro.news.view.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elraro.news.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The lists of ui.NewsFragment (view.ptr: pull down refreshes, coming to rest at the end loads more)
 * and of fragment.PtrFragment (the older ptr API: pulls at both ends), driven by finger drags.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private PullToRefreshBase<ListView> ptr;
    private ListView list;
    private int down, up, scrollState = -1;

    /** Inflates the screen's layout, fills its list with rows and shows it in the activity's window (320x470). */
    private void show(int layout, int id, int rows, boolean newsList) {
        View root = activity.getLayoutInflater().inflate(layout, null);
        ptr = (PullToRefreshBase<ListView>) root.findViewById(id);
        list = ptr.getRefreshableView();
        if (newsList) { // NewsFragment.initView / initData: an empty header container in most channels
            list.setHeaderDividersEnabled(false);
            list.setDividerHeight(1);
            list.addHeaderView(new LinearLayout(activity));
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "新闻")));
        activity.setContentView(root);
        idle(100);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drag from fromY to toY over a second, then lifted; the list is left to come to rest. */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 160, fromY + (toY - fromY) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 160, toY, 0));
        idle(2000);
    }

    /** NewsFragment's list with 60 news rows. */
    private void showNewsList() {
        show(R.layout.item_news_fragment, R.id.mListView, 60, true);
        ptr.setPullLoadEnabled(false);
        ptr.setScrollLoadEnabled(true);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> v) { down++; }
            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> v) { up++; }
        });
        ((PullToRefreshListView) ptr).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int state) { scrollState = state; }
            @Override public void onScroll(AbsListView view, int first, int visible, int total) { }
        });
    }

    @Test
    public void pullingDownAtTheTopRefreshesUntilCompleted() {
        showNewsList();
        drag(50, 90); // a short pull springs back
        assertEquals(0, down);
        assertFalse(ptr.isPullRefreshing());

        drag(50, 400);
        assertEquals(1, down);
        assertTrue(ptr.isPullRefreshing());
        drag(50, 400); // no second refresh while one runs
        ptr.doPullRefreshing(true, 100);
        idle(200);
        assertEquals(1, down);

        ptr.onPullDownRefreshComplete();
        assertFalse(ptr.isPullRefreshing());
        ptr.doPullRefreshing(true, 100); // as NewsFragment starts its first load
        idle(50);
        assertEquals(1, down);
        idle(100);
        assertEquals(2, down);
        assertTrue(ptr.isPullRefreshing());
        ptr.onPullDownRefreshComplete();

        drag(400, 100); // scrolled away from the top, drags down scroll the list back without refreshing,
        drag(400, 100); // and the first pull from the top refreshes
        assertTrue(list.getFirstVisiblePosition() > 5);
        boolean atTop;
        int drags = 0;
        do { // NewsFragment's empty header row must not keep the list from counting as at the top
            atTop = list.getFirstVisiblePosition() <= list.getHeaderViewsCount() && list.getChildAt(0).getTop() >= 0;
            drag(100, 400);
        } while (!atTop && down == 2 && drags++ < 10);
        assertTrue(atTop);
        assertEquals(3, down);
        assertEquals(0, up);
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilCompletedAndStopsWithoutMoreData() {
        showNewsList();
        int drags = 0;
        while (up == 0 && drags++ < 20) {
            drag(400, 100);
        }
        assertTrue(drags > 5); // resting away from the end loaded nothing
        assertEquals(1, up);
        assertTrue(ptr.isPullLoading());
        assertEquals(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, scrollState); // NewsFragment's listener hears it
        drag(400, 100);
        assertEquals(1, up);

        ptr.onPullUpRefreshComplete();
        assertFalse(ptr.isPullLoading());
        drag(400, 100); // the next page
        assertEquals(2, up);

        ptr.onPullUpRefreshComplete();
        ptr.setHasMoreData(false);
        drag(400, 100);
        drag(400, 100);
        assertEquals(2, up);
        assertFalse(ptr.isPullLoading());
        assertEquals("没有更多数据了", ptr.mFooter.getText().toString());
        assertEquals(0, down);
    }

    /** fragment.PtrFragment's list: pulling up at the end loads more (its own path); onRefreshComplete ends either. */
    @Test
    public void olderListPullsBothWaysThroughListener2() {
        show(R.layout.fragment_ptr, R.id.ptr_listview, 3, false);
        final com.elraro.news.ptr.PullToRefreshListView old = (com.elraro.news.ptr.PullToRefreshListView) ptr;
        old.setOnRefreshListener(new com.elraro.news.ptr.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(com.elraro.news.ptr.PullToRefreshBase<ListView> v) { down += v == old ? 1 : 100; }
            @Override public void onPullUpToRefresh(com.elraro.news.ptr.PullToRefreshBase<ListView> v) { up += v == old ? 1 : 100; }
        });
        drag(300, 350); // short pulls spring back
        drag(300, 250);
        assertEquals(0, down + up);

        drag(50, 400);
        assertEquals(1, down);
        old.onRefreshComplete();
        assertFalse(old.isPullRefreshing());

        drag(400, 50);
        assertEquals(1, up);
        assertTrue(old.isPullLoading());
        drag(400, 50);
        assertEquals(1, up);
        old.onRefreshComplete();
        assertFalse(old.isPullLoading());
        assertEquals(1, down);
    }
}
