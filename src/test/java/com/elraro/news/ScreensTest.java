/*
 * Asks the package manager for every activity declared under com.elraro.news and skips the classes
 * named in NEED_EXTRAS. It launches each remaining activity with an empty Intent through AppRun,
 * then lets AppRun settle once. A RuntimeException from a launch is recorded with the activity
 * name and the loop goes on, so a single run reports every screen that fails.
 */
package com.elraro.news;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen the manifest declares opens with its layout and resources. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Opened only with the extras their callers pass (a news item, an account, a joke), or a base class. */
    private static final List<String> NEED_EXTRAS = Arrays.asList("ShareActivity", "WebViewActivity",
            "SlidingFragmentActivity", "HeadLinesListActivity", "JokeDetailsActivity", "NewsDetailActivity",
            "NewsDetailSwitchActivity", "PushNewsDetailActivity", "VideoPlayActivity");

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        List<String> failed = new ArrayList<>();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.elraro.news", PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            // Class.forName and asSubclass sit outside the try, so a declared name with no class
            // or a class that is not an Activity ends the whole test instead of being collected.
            Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
            // The check uses the simple name, so a class with the same simple name in any package
            // is skipped too.
            if (NEED_EXTRAS.contains(type.getSimpleName())) {
                continue;
            }
            try {
                AppRun.launch(type, new Intent());
                AppRun.until("idle", () -> true);
            } catch (RuntimeException e) {
                failed.add(screen.name + ": " + e);
            }
        }
        // Comparing with an empty list puts every collected name and exception into a single
        // failure message.
        assertEquals(new ArrayList<String>(), failed);
    }
}
