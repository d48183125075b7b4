/*
 * Opens Me tab → 意见反馈 and compares the feedback screen with the server's list from
 * TopNewsProcess.getFeedbackList: five questions first, all of them after 加载更多. Then it opens the
 * form, which closes the list, and checks that an empty submission is refused by toast and sends
 * nothing. A real question must become the first entry on the server and in a list reopened from
 * the tabs.
 */
package com.elraro.news.ui;

import static com.elraro.news.ui.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elraro.news.AppRun;
import com.elraro.news.FeedbackActivity;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.FeedbackEntity;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The feedback list from the server, page by page, and a question sent from the feedback page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // the Me tab's links and a page of feedback fit on the screen
public class FeedbackTest {

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    /**
     * Questions are the texts starting "Q:  "; substring(4) drops that four-character prefix, so
     * "Q:  abc" gives "abc".
     */
    private static List<String> questions(Activity list) {
        List<String> out = new ArrayList<>();
        for (String t : AppRun.texts(list)) {
            if (t.startsWith("Q:  ")) {
                out.add(t.substring(4));
            }
        }
        return out;
    }

    /**
     * Page 1 of 50 is taken as the server's whole list, in its order.
     */
    private static List<String> serverQuestions() {
        List<String> out = new ArrayList<>();
        for (FeedbackEntity f : TopNewsProcess.getFeedbackList(1, 50)) {
            out.add(f.getAdvice());
        }
        return out;
    }

    @Test
    public void theListShowsTheServersQuestionsAndRepliesPageByPageAndAQuestionSentAppearsFirst() throws Exception {
        TabFragmentActivity tabs = Steps.tabs();
        tabs.findViewById(R.id.tv_me).performClick();
        AppRun.until("the Me tab", () -> tabs.findViewById(R.id.my_collect) != null);
        tap(tabs, "意见反馈");
        Activity list = AppRun.follow(AppRun.nextStarted(tabs));
        List<String> all = serverQuestions();
        // The first page holds exactly five questions, the server's first five.
        AppRun.until("the first page", () -> questions(list).size() == 5);
        assertEquals(all.subList(0, 5), questions(list));
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("A:  感谢建议，我们会认真考虑。"));
        // This question must not be on the first page, only after loading more.
        assertFalse(questions(list).contains("段子频道更新太慢了"));
        tap(list, "加载更多");
        AppRun.until("the second page", () -> questions(list).size() == all.size());
        assertEquals(all, questions(list));

        tap(list, "我要反馈");
        FeedbackActivity form = (FeedbackActivity) AppRun.follow(AppRun.nextStarted(list));
        // Opening the form finishes the list, which is why the list is later opened again from the
        // tabs.
        assertTrue(list.isFinishing());
        tap(form, "提交");
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The refused submission left the server's list unchanged.
        assertEquals(all, serverQuestions());

        // Spaces and & check that the text reaches the server unchanged.
        String question = "希望 能按时间 排序收藏 & 历史";
        ((EditText) form.findViewById(R.id.et_feedback_content)).setText(question);
        tap(form, "提交");
        AppRun.until("the form to close", form::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The new question is first on the server, newest first.
        assertEquals(question, serverQuestions().get(0));

        tap(tabs, "意见反馈");
        Activity again = AppRun.follow(AppRun.nextStarted(tabs));
        AppRun.until("the list with the question", () -> !questions(again).isEmpty());
        assertEquals(question, questions(again).get(0));
    }
}
