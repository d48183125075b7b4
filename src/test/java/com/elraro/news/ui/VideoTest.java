/*
 * Exercises the video tab end to end and the TopNewsProcess video queries directly. Class setup
 * starts the server and groups the video data file's titles by category into TITLES, which the
 * tests use as expected lists. Playback runs on Robolectric's media shadows. For that, a test
 * registers metadata or a MediaInfoProvider, then calls surfaceCreated on the fake holder's
 * callbacks itself. surfaceIn finds the player's SurfaceView. fullScreenPlayer launches
 * VideoPlayActivity with a NewsInfo and hands over its surface.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The video tab's categories, inline play on the player stand-in and a video's detail page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /** Titles of the served videos by category, in the data file's order. */
    private static final Map<String, List<String>> TITLES = new LinkedHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start();
        for (Object v : JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/talkVideos.json")), "UTF-8"))) {
            // computeIfAbsent creates a category's list the first time that category is seen, and
            // the LinkedHashMap keeps first-seen order, so categories are later tapped in file
            // order.
            TITLES.computeIfAbsent(((JSONObject) v).getString("category"), c -> new ArrayList<>()).add(((JSONObject) v).getString("title"));
        }
    }

    /**
     * Keeps the videos' order so results can be compared with TITLES lists by equality.
     */
    private static List<String> titles(List<NewsInfo> videos) {
        List<String> out = new ArrayList<>();
        for (NewsInfo v : videos) {
            out.add(v.getTitle());
        }
        return out;
    }

    /**
     * Returns the first SurfaceView in depth-first child order, or null; it is null until the
     * player view has been added, which is why callers poll.
     */
    private static SurfaceView surfaceIn(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = surfaceIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen tall enough for the whole list
    public void categoriesListTheirVideosOnePlaysInlineAndOpensItsDetail() throws Exception {
        // Registers a 30000 ms duration for this address; the player should turn it into a seek
        // bar max of 30000 and a total of "00:30" (30000 ms is 30 s).
        ShadowMediaMetadataRetriever.addMetadata("http://n.newsapp.example/video/50001.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        Activity tabs = AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))));
        View screen = tabs.getWindow().getDecorView();
        tabs.findViewById(R.id.tv_tab_video).performClick();
        AppRun.until("the 热点 videos", () -> AppRun.texts(tabs).containsAll(TITLES.get("热点")));

        View train = OnScreen.rowOf(screen, "高铁新线首发列车");
        train.findViewById(R.id.agree_layout).performClick();
        AppRun.until("the up vote", () -> "12".equals(((TextView) train.findViewById(R.id.agree)).getText().toString()));

        View row = OnScreen.rowOf(screen, "暴雨中的城市夜景");
        // The player surface appears after the play tap, not at once, so the test waits for it.
        row.findViewById(R.id.xvideo_init_play_btn).performClick();
        AppRun.until("the player's surface", () -> surfaceIn(row) != null);
        SurfaceView surface = surfaceIn(row);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that adds or removes callbacks does not
        // change the list being iterated.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder); // the system hands over the surface
        }
        TextView total = row.findViewById(R.id.total_duration);
        SeekBar progress = row.findViewById(R.id.progress);
        // Progress of at least 1000 out of 30000 means at least one second has played.
        AppRun.until("playing", () -> "00:30".equals(total.getText().toString()) && progress.getProgress() >= 1000);
        assertEquals(30000, progress.getMax());

        row.findViewById(R.id.xvideo_video_bottom_layout).performClick();
        // Tapping the bottom bar of the playing row must start the detail activity.
        Activity detail = AppRun.follow(AppRun.nextStarted(tabs));
        assertEquals(NewsDetailActivity.class, detail.getClass());
        AppRun.until("the detail with its comment and related videos", () -> AppRun.texts(detail).containsAll(
                List.of("暴雨中的城市夜景", "画面真清楚。", "高铁新线首发列车", "音乐节现场万人大合唱")));
        int before = progress.getProgress();
        // The same SeekBar object must show up in the detail page with progress still rising, so
        // the running player is carried over rather than restarted.
        AppRun.until("the video playing on in the detail", () -> detail.findViewById(R.id.progress) == progress && progress.getProgress() > before);

        // Taps each category label in data-file order and waits until all of that category's
        // titles are on screen.
        for (String category : TITLES.keySet()) {
            OnScreen.withText(screen, category).performClick();
            AppRun.until(category + " videos", () -> AppRun.texts(tabs).containsAll(TITLES.get(category)));
        }
    }

    @Test
    public void categoriesPageNewestFirstTheVideoChannelHasAllAndRelatedOnesShareTheCategoryFirst() {
        // Page numbers start at 1, so page 2 with size 1 skips one item and returns the title at
        // index 1, which is subList(1, 2); an unknown category gives an empty list.
        assertEquals(TITLES.get("热点"), titles(TopNewsProcess.getVideoCategoryData("热点", RuntimeEnvironment.getApplication(), 1, 15, "u")));
        assertEquals(TITLES.get("热点").subList(1, 2), titles(TopNewsProcess.getVideoCategoryData("热点", RuntimeEnvironment.getApplication(), 2, 1, "u")));
        assertTrue(TopNewsProcess.getVideoCategoryData("天气", RuntimeEnvironment.getApplication(), 1, 15, "u").isEmpty());

        List<String> channel = titles(TopNewsProcess.appRecommendNews("u", 1, 30, true, "视频", RuntimeEnvironment.getApplication(), false, "true"));
        // The video channel with room for 30 returns 17 titles, the count in the served data,
        // including every title of one category.
        assertEquals(17, channel.size());
        assertTrue(channel.containsAll(TITLES.get("历史")));

        // Related videos for id 50003 number six, start with a title the test expects first, and
        // exclude one given title.
        List<String> related = titles(TopNewsProcess.detailRecommend("50003", "nnews", "u", "", RuntimeEnvironment.getApplication()).getNewsRecommend());
        assertEquals(6, related.size());
        assertEquals("爷爷第一次用视频通话", related.get(0));
        assertTrue(!related.contains("小狗学会自己开门"));
    }

    private static VideoPlayActivity fullScreenPlayer(String address) {
        NewsInfo video = new NewsInfo();
        video.setTitle("暴雨中的城市夜景");
        video.setVideo(address);
        VideoPlayActivity player = AppRun.launch(VideoPlayActivity.class, new Intent().putExtra("videoNewsInfos", video));
        // Unlike the inline row, the full-screen player has its surface right after launch, so no
        // polling is needed before handing it over.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surfaceIn(player.getWindow().getDecorView()))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return player;
    }

    @Test
    public void theFullScreenPlayerTellsOfAVideoThatCannotBeLoaded() throws Exception {
        // No media is registered for this address, and the player must report it with the timeout
        // toast and hide its progress bar.
        VideoPlayActivity player = fullScreenPlayer("http://n.newsapp.example/video/gone.mp4");
        AppRun.until("the failure", () -> "网络连接超时,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, player.findViewById(R.id.mainProgressBar).getVisibility());
    }

    @Test
    public void theFullScreenPlayerGivesUpOnAStreamThatNeverAnswersNotOnAPreparedOneAndBackLeavesIt() throws Exception {
        String prepared = "http://n.newsapp.example/video/50001.mp4";
        CountDownLatch answer = new CountDownLatch(1);
        // The provider gives the prepared address a 30000 ms duration with no delay, and blocks on
        // the latch for any other source so its prepare never completes during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.equals(DataSource.toDataSource(prepared))) {
                return new ShadowMediaPlayer.MediaInfo(30000, 0);
            }
            try {
                answer.await(); // the other stream never answers while the test runs
            } catch (InterruptedException e) {
                // Restores the interrupt flag, since the provider cannot throw
                // InterruptedException.
                Thread.currentThread().interrupt();
            }
            return null;
        });
        // The first player prepares normally, and its presence checks that a prepared stream does
        // not time out.
        fullScreenPlayer(prepared);
        VideoPlayActivity player = fullScreenPlayer("http://n.newsapp.example/video/50002.mp4");
        long start = System.currentTimeMillis();
        AppRun.until("the time-out", () -> "网络连接超时,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        // The timeout toast comes only after more than 14 s of waiting.
        assertTrue(System.currentTimeMillis() - start > 14000);
        assertTrue(player.findViewById(R.id.btn_play).isClickable());
        // Waiting past 17 s and then counting one toast shows that neither player raised a further
        // toast after the timeout.
        AppRun.until("two seconds more", () -> System.currentTimeMillis() - start > 17000);
        assertEquals(1, ShadowToast.shownToastCount());

        player.findViewById(R.id.back).performClick();
        // Both the on-screen back button and the back key are used before checking that the player
        // finishes.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        // Releases the blocked provider so its waiting thread can return.
        answer.countDown();
    }
}
