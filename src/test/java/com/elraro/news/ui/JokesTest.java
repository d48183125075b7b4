/*
 * Exercises the 段子 channel on two levels. One UI test opens the channel from the launcher, votes,
 * comments, and opens the detail page, the full comment list and the share panel. Three tests call
 * TopNewsProcess directly for paging, the hot list and refusals, and one more checks how BDTSignal
 * handles an early signal. The UI test changes server vote counts and comments that its own later
 * asserts depend on, so its steps must keep their order. Rows are found on screen by their exact
 * joke text through OnScreen.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.util.BDTSignal;
import com.elraro.news.util.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The 段子 channel, its votes and a joke's detail page with its comments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JokesTest {
    /**
     * Joke texts as the server returns them; OnScreen.rowOf finds a row by this exact text, so
     * they must match the data character for character.
     */
    private static final String CAT = "每天早上六点，我家猫准时踩我的脸叫我起床，比闹钟还准。",
            SLEEP = "朋友问我周末干什么，我说计划睡觉，结果计划很成功。",
            LATE = "老师：你为什么迟到？学生：因为路上有个牌子写着“学校前方，慢行”。";

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * Keeps only the ids, in list order, so whole lists can be compared by order.
     */
    private static List<String> ids(List<JokeInfo> jokes) {
        List<String> out = new ArrayList<>();
        for (JokeInfo joke : jokes) {
            out.add(joke.getId());
        }
        return out;
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen tall enough for the whole list
    public void channelListsJokesVotesCountAndAJokeOpensWithItsComments() throws Exception {
        // Starts the app from its launcher entry and follows the welcome screen to the next
        // activity it opens.
        Activity tabs = AppRun.follow(AppRun.nextStarted(AppRun.launch(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))));
        View screen = tabs.getWindow().getDecorView();
        AppRun.until("the 段子 channel", () -> OnScreen.withText(screen, "段子") != null);
        OnScreen.withText(screen, "段子").performClick();
        AppRun.until("the jokes", () -> AppRun.texts(tabs).containsAll(List.of("猫咪的早晨", CAT, LATE, "体重秤+5斤"))); // a plus, and an emoticon without a file type

        ImageView picture = OnScreen.rowOf(screen, CAT).findViewById(R.id.joke_img);
        // Waits for a bitmap wider than 24 pixels to be set, not merely for any drawable.
        AppRun.until("the joke's picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 24);
        // A joke without a picture hides its image view.
        assertEquals(View.GONE, OnScreen.rowOf(screen, LATE).findViewById(R.id.joke_img).getVisibility());

        View late = OnScreen.rowOf(screen, LATE), sleep = OnScreen.rowOf(screen, SLEEP);
        late.findViewById(R.id.agree_layout).performClick();
        // The screen shows 31 after the up vote, and the server check below expects 31 too, so the
        // vote reached the server.
        AppRun.until("the up vote", () -> "31".equals(((TextView) late.findViewById(R.id.agree)).getText().toString()));
        sleep.findViewById(R.id.disagree_layout).performClick();
        // Down votes are shown as a negative count, here -4.
        AppRun.until("the down vote", () -> "-4".equals(((TextView) sleep.findViewById(R.id.disagree)).getText().toString()));
        assertEquals("31", TopNewsProcess.getJokeDetail("40002").getUp());
        assertEquals("-4", TopNewsProcess.getJokeDetail("40004").getDown());
        // A second vote on the same joke is refused on the phone and leaves the server's count.
        late.findViewById(R.id.disagree_layout).performClick();
        AppRun.until("idle", () -> true);
        // -1 is expected as 40002's unchanged down count, so the second vote never reached the
        // server.
        assertEquals("-1", TopNewsProcess.getJokeDetail("40002").getDown());

        // The row's 评论 → 我要评论 posts a comment on the joke.
        late.findViewById(R.id.comment_layout).performClick();
        // The comment list opens from the tab activity; its btn_right then opens the writing
        // screen.
        Activity comments = AppRun.follow(AppRun.nextStarted(tabs));
        comments.findViewById(R.id.btn_right).performClick();
        Activity write = AppRun.follow(AppRun.nextStarted(comments));
        ((EditText) write.findViewById(R.id.et_publish_comment)).setText("牌子说得对。");
        write.findViewById(R.id.send_comments).performClick();
        // The writing screen finishes once the comment is sent; only then is the server queried.
        AppRun.until("the comment to be sent", write::isFinishing);
        // Page 1 lists the newest comment first, so the one just written is at index 0.
        assertEquals("牌子说得对。", TopNewsProcess.getNewsComment("40002", "nnews", "news", 1, 80).get(0).getContent());

        for (int i = 1; i <= 4; i++) { // four more comments (as guests), so the detail page shows five and a link to all
            // Each post must report result "1".
            assertEquals("1", TopNewsProcess.toNewsComment("40001", "nnews", "news", "路过" + i, "", "", 0, "5=0", "", "猫咪的早晨").getResult());
        }
        // The click goes to the joke text inside the row, not to the row itself.
        OnScreen.withText(OnScreen.rowOf(screen, CAT), CAT).performClick();
        Activity detail = AppRun.follow(AppRun.nextStarted(tabs));
        assertEquals(NewsDetailActivity.class, detail.getClass());
        // Six comments: the four posted above and two the server already had; the second of those
        // is checked on the full list.
        AppRun.until("the joke and its comments", () -> AppRun.texts(detail).containsAll(List.of(CAT, "评论 6", "路过4", "笑出声了。")));
        // The row holding the 查看更多评论 link opens the full comment list.
        OnScreen.rowOf(detail.getWindow().getDecorView(), "查看更多评论").performClick();
        Activity all = AppRun.follow(AppRun.nextStarted(detail));
        AppRun.until("all its comments", () -> AppRun.texts(all).containsAll(List.of("路过1", "哈哈，我家猫也这样。")));

        // A joke without a picture opens its share panel (a second after the last tap: quicker taps count as one).
        Thread.sleep(1000); // UtilTools.isRepeatClick reads the wall clock
        OnScreen.withText(OnScreen.rowOf(screen, LATE), LATE).performClick();
        Activity late2 = AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("the joke", () -> AppRun.texts(late2).contains(LATE));
        late2.findViewById(R.id.share_btn).performClick();
        // A joke without a picture still opens ShareDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void jokesPageNewestFirstAndHotOnesAreTextJokesByVotes() {
        // Fifteen per page holds all four jokes, in the order the server lists them.
        List<String> all = ids(TopNewsProcess.mainList(1, 15));
        assertEquals(List.of("40001", "40002", "40003", "40004"), all);
        // Pages of three split the same list into 3 and 1 with no gap or repeat.
        List<String> paged = ids(TopNewsProcess.mainList(1, 3));
        paged.addAll(ids(TopNewsProcess.mainList(2, 3)));
        assertEquals(all, paged);
        // Page 3 starts past the fourth joke, so it is empty.
        assertTrue(TopNewsProcess.mainList(3, 3).isEmpty());
        // 40001, the joke with a picture, is left out of the hot list.
        assertEquals(List.of("40002", "40004"), ids(TopNewsProcess.getHotJokeList(1, 10)));
    }

    @Test
    public void votesOnUnknownJokesOrWithoutADirectionAndUnknownDetailsAreRefused() {
        JokeInfo joke = new JokeInfo();
        joke.setId("40003");
        // An unknown joke id gets result "0".
        assertEquals("0", TopNewsProcess.upDownJoke(RuntimeEnvironment.getApplication(), "49999", "", 1, "", joke, "thumbup").getResult());
        // A direction of 0 is refused even for a known joke.
        assertEquals("0", TopNewsProcess.upDownJoke(RuntimeEnvironment.getApplication(), "40003", "", 0, "", joke, "thumbup").getResult());
        // Neither refused call changed 40003's up count of 8.
        assertEquals("8", TopNewsProcess.getJokeDetail("40003").getUp());
        // An unknown id gives null, not an empty detail.
        assertNull(TopNewsProcess.getJokeDetail("49999"));
    }

    @Test
    public void anAdAnswerThatComesBeforeTheListWaitsForItIsKeptOnce() {
        BDTSignal adsObtained = new BDTSignal();
        adsObtained.setSignal(); // the ad SDK answers before the list's thread waits
        // A signal set before anyone waits is kept, so the first wait returns true at once.
        assertTrue(adsObtained.waitSignal(1000));
        // That wait used the signal up, so a second 1 ms wait times out and returns false.
        assertFalse(adsObtained.waitSignal(1));
    }
}
