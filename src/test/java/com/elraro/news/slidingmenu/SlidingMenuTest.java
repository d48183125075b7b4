package com.elraro.news.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elraro.news.MainActivity;
import com.elraro.news.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The old home screen's right-hand menu (MainActivity: mode RIGHT, edge dragging, behind offset of
 * width / 2.5) opening and closing. The window is 320 px wide: the menu is 192 px, 128 px of the
 * content stay in sight.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    private MainActivity activity;
    private SlidingMenu sliding;
    private View content, menu;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        sliding = activity.getSlidingMenu();
        menu = activity.findViewById(R.id.menu_frame);
        content = sliding.getChildAt(1);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void assertClosed() {
        assertFalse(sliding.isMenuShowing());
        assertEquals(0f, content.getTranslationX(), 0);
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }

    private void assertOpen() {
        assertTrue(sliding.isMenuShowing());
        assertEquals(-192f, content.getTranslationX(), 0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(128, menu.getLeft());
        assertEquals(320, menu.getRight());
    }

    /** A finger moved across the sliding menu at y = 200 and lifted. */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        sliding.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 5 && fromX != toX; i++) {
            sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 200, 0));
        }
        sliding.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, 200, 0));
        idle();
    }

    @Test
    public void menuOpensAndClosesByToggleButtonTapAndEdgeDrag() {
        assertClosed();
        activity.toggle();
        idle();
        assertOpen();
        activity.toggle();
        idle();
        assertClosed();

        activity.findViewById(R.id.ibtn_menu).performClick(); // the action bar's menu button
        idle();
        assertOpen();
        swipe(200, 200); // a tap on the menu itself leaves it open
        assertOpen();
        swipe(60, 60); // a tap on the content still in sight closes it
        assertClosed();

        swipe(160, 20); // dragging from the middle of the content does not open it
        assertClosed();
        swipe(315, 100); // dragging from the right edge does
        assertOpen();
        swipe(60, 300); // and dragging the content back closes it
        assertClosed();
    }

    @Test
    public void menuKeyTogglesAndBackClosesNothingButAsksToExitWhenClosed() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertOpen();

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertOpen();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idle();
        assertClosed();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        assertFalse(activity.isFinishing());
    }
}
