package com.elraro.news.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.WheelCityAdapter;
import com.elraro.news.ui.UserInfoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The area picker of the profile screen (UserInfoActivity → UserInfoModifyDialogFragment type 4):
 * turning the province wheel refills the city wheel once it comes to rest; OK saves 省·市.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private UserInfoActivity activity;
    private View dialog;
    private WheelView province, city;
    private int itemHeight;
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private void openAreaPicker() {
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.btn_user_area).performClick();
        idle(100);
        dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("area")).getDialog().getWindow().getDecorView();
        province = dialog.findViewById(R.id.wheel_province);
        city = dialog.findViewById(R.id.wheel_city);
        View item = new WheelCityAdapter(activity, new String[] {"北京"}).getItem(0, null, null);
        item.measure(0, 0);
        itemHeight = item.getMeasuredHeight();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Robolectric draws no frames: draw the dialog 16 ms apart for a second, as the screen would. */
    private void frames() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idle(16);
            dialog.draw(canvas);
        }
    }

    /** A finger moved dy pixels over the wheel in steps of stepMillis, then lifted; the wheel is left to come to rest. */
    private void drag(WheelView wheel, float dy, long stepMillis) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMillis * i, MotionEvent.ACTION_MOVE, 60, y + dy * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMillis * 11, MotionEvent.ACTION_UP, 60, y + dy, 0));
        frames();
    }

    private String okAndReadArea() {
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("area"));
        return prefs.getString("mi_prov", null) + "·" + prefs.getString("mi_city", null);
    }

    @Test
    public void draggingProvinceRefillsCitiesAndTappedCityIsSaved() {
        openAreaPicker(); // nothing saved: 上海·黄浦区
        assertEquals(2, province.getCurrentItem());
        assertEquals(0, city.getCurrentItem());

        drag(province, -1.2f * itemHeight, 100); // one province on, to 重庆: its cities, turned to the 4th
        assertEquals(3, province.getCurrentItem());
        assertEquals(3, city.getCurrentItem());

        long t = SystemClock.uptimeMillis(); // a tap one row below the middle turns the city wheel there
        float below = city.getHeight() / 2f + itemHeight;
        city.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, below, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, below, 0));
        frames();
        assertEquals(4, city.getCurrentItem());

        assertEquals("重庆·九龙坡区", okAndReadArea());
        assertEquals("重庆·九龙坡区", ((TextView) activity.findViewById(R.id.tv_user_area)).getText().toString());
    }

    @Test
    public void savedAreaIsPreselectedAndAFlingStopsAtTheLastProvinceWithAValidCity() {
        prefs.edit().putString("mi_prov", "广东").putString("mi_city", "深圳").commit();
        openAreaPicker();
        assertEquals(19, province.getCurrentItem());
        assertEquals(1, city.getCurrentItem());

        drag(province, -300, 5); // a fast fling, on far past the end
        assertEquals(33, province.getCurrentItem());
        assertEquals("澳门·氹仔", okAndReadArea()); // 澳门 has 3 cities: the 4th is not chosen
    }
}
