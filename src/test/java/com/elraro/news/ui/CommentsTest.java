/*
 * Robolectric tests of article comments, run both through the screens and through direct
 * TopNewsProcess calls against NewsServer. The first test logs in and opens one article's comment
 * list. It writes a comment in AffirmComments and hands that screen's result back to the list,
 * then deletes the comment from My comments: it must leave the user's own list but stay under the
 * article. The second test checks that pages come newest first and that a reply is listed for the
 * user it answers. The third checks which writes and deletions come back as "0", meaning refused.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elraro.news.AppRun;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article's comments, writing one, and My comments / My messages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * ARTICLE is the rid that every list and write here targets unless another is given; TITLE is
     * its headline, passed to the comments screen and expected again among My messages.
     */
    private static final String ARTICLE = "10001", TITLE = "多地启动夏季防汛应急响应";

    @BeforeClass
    public static void startServer() {
        // Started once for the class; both the launched screens and the direct TopNewsProcess
        // calls talk to this server.
        NewsServer.start();
    }

    /** Logs in as LoginAsyncTask does with the passport's answer (id encrypted with the public key). */
    private static void login(String id, String nickname) throws Exception {
        // The id goes in RSAUtils-encrypted, the same form that the direct TopNewsProcess calls
        // below take as their user argument.
        LoginAsyncTask.loginSuccess(AppRun.launch(LoginActivity.class, new Intent()),
                new JSONObject().put("id", RSAUtils.encrypt(id)).put("nickname", nickname), 0);
    }

    /**
     * Keeps the server's order, so lists can be compared by what was written, e.g. first versus
     * last.
     */
    private static List<String> contents(List<NewsCommentsInfo> comments) {
        List<String> out = new ArrayList<>();
        for (NewsCommentsInfo c : comments) {
            out.add(c.getContent());
        }
        return out;
    }

    @Test
    public void listWriteThenFindAndDeleteItAmongMyComments() throws Exception {
        // Logs in as u1001 with nickname 小李, the name the new comment's row is later expected to
        // show.
        login("u1001", "小李");
        // As the article page opens it (NewsDetailFagment: rid, "nnews", type "1=is2bupload", title).
        NewsCommentsActivity list = AppRun.launch(NewsCommentsActivity.class, new Intent().putExtra("rid", ARTICLE)
                .putExtra("index", "nnews").putExtra("type", "1=0").putExtra("title", TITLE));
        // The list loads in the background, so the test waits on one known comment first; the
        // assertion after it checks that a reply row renders with the "回复  nickname：" prefix.
        AppRun.until("the comments", () -> AppRun.texts(list).contains("注意安全，提前备好沙袋。"));
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("回复  小李：出门记得带伞，路上小心。"));

        // The title bar's right button opens the writing screen; nextStarted keeps that exact
        // Intent so the result can be delivered back against it.
        list.findViewById(R.id.btn_right).performClick();
        Intent writing = AppRun.nextStarted(list);
        AffirmComments write = (AffirmComments) AppRun.follow(writing);
        ((EditText) write.findViewById(R.id.et_publish_comment)).setText("雨停了，出门看看。");
        write.findViewById(R.id.send_comments).performClick();
        // Sending runs in the background and the screen finishes only afterwards, so its result
        // code is read after this wait.
        AppRun.until("the comment to be sent", write::isFinishing);
        // Robolectric does not carry results between activities, so the writer's result code is
        // delivered to the list by hand; the list is expected to reload and show the comment.
        shadowOf(list).receiveResult(writing, shadowOf(write).getResultCode(), null);
        AppRun.until("the list to show it first", () -> AppRun.texts(list).contains("雨停了，出门看看。"));
        List<String> shown = AppRun.texts(list);
        // Newest first: the new comment's text must come before the older comment's in the
        // displayed texts.
        assertTrue(shown.toString(), shown.indexOf("雨停了，出门看看。") < shown.indexOf("注意安全，提前备好沙袋。"));
        // rowOf finds the row holding the comment, and withText must find the writer's nickname
        // inside that same row.
        assertTrue(OnScreen.withText(OnScreen.rowOf(list.getWindow().getDecorView(), "雨停了，出门看看。"), "小李") != null);

        // Me tab → 我的评论: manage, tick the new comment, delete.
        MyMessageActivity mine = AppRun.launch(MyMessageActivity.class, new Intent().putExtra(MyMessageActivity.TYPE_KEY, MyMessageActivity.TYPE_MY_COMMENT));
        // Waiting on both the new and an older comment means the page has loaded fully, so the
        // later check can show the older one survives.
        AppRun.until("my comments", () -> AppRun.texts(mine).containsAll(List.of("雨停了，出门看看。", "我们这里已经下了两天雨了。")));
        mine.findViewById(R.id.btn_right).performClick();
        // The check boxes appear only after btn_right switches the list into manage mode.
        AppRun.until("the check boxes", () -> OnScreen.rowOf(mine.getWindow().getDecorView(), "雨停了，出门看看。").findViewById(R.id.checkbox).isShown());
        OnScreen.rowOf(mine.getWindow().getDecorView(), "雨停了，出门看看。").findViewById(R.id.checkbox).performClick();
        // One ticked row makes the delete button read 删除（1）.
        assertEquals("删除（1）", ((android.widget.TextView) mine.findViewById(R.id.btn_delete)).getText().toString());
        mine.findViewById(R.id.btn_delete).performClick();
        AppRun.until("the comment to leave the list", () -> !AppRun.texts(mine).contains("雨停了，出门看看。"));
        // The user's own list, refetched from the server, now holds only the older comment.
        assertEquals(List.of("我们这里已经下了两天雨了。"), contents(TopNewsProcess.getMyCommentList(true, RSAUtils.encrypt("u1001"), 1, 15)));
        // Deleting from My comments does not remove the comment from the article, fetched here
        // with a page of 80.
        assertTrue(contents(TopNewsProcess.getNewsComment(ARTICLE, "nnews", "news", 1, 80)).contains("雨停了，出门看看。"));

        // Me tab → 我的消息: the replies to me.
        MyMessageActivity replies = AppRun.launch(MyMessageActivity.class, new Intent().putExtra(MyMessageActivity.TYPE_KEY, MyMessageActivity.TYPE_MY_MESSAGE));
        // TYPE_MY_MESSAGE lists replies addressed to the user, as "nickname  回复了你:  content", with
        // the article title shown as well.
        AppRun.until("the replies", () -> AppRun.texts(replies).contains("小美  回复了你:  出门记得带伞，路上小心。"));
        assertTrue(AppRun.texts(replies).contains(TITLE));
    }

    @Test
    public void commentsPageNewestFirstAndRepliesReachTheRepliedUser() {
        // A page of 80 is taken as the whole list; two pages of two must equal its first four, or
        // the whole list if it is shorter.
        List<String> all = contents(TopNewsProcess.getNewsComment(ARTICLE, "nnews", "news", 1, 80));
        List<String> paged = new ArrayList<>(contents(TopNewsProcess.getNewsComment(ARTICLE, "nnews", "news", 1, 2)));
        paged.addAll(contents(TopNewsProcess.getNewsComment(ARTICLE, "nnews", "news", 2, 2)));
        assertEquals(all.subList(0, Math.min(4, all.size())), paged);
        // With newest first, these three are expected at the tail however many comments came
        // before them.
        assertEquals(List.of("出门记得带伞，路上小心。", "我们这里已经下了两天雨了。", "注意安全，提前备好沙袋。"), all.subList(all.size() - 3, all.size()));
        // A page past the end gives an empty list rather than an error.
        assertTrue(TopNewsProcess.getNewsComment(ARTICLE, "nnews", "news", 9, 80).isEmpty());

        // A reply by u1002 on article 10002 addressed to u2001; "1" means the server accepted it.
        assertEquals("1", TopNewsProcess.toNewsComment("10002", "nnews", "news", "同感！", RSAUtils.encrypt("u1002"), "阿明", 0, "1=0", "u2001", "高铁新线今日开通运营").getResult());
        // With false the list holds comments addressed to the user rather than written by them;
        // userTo carries the replied user's nickname, userId the writer in clear, and rid the
        // article id joined to its index with "=".
        NewsCommentsInfo reply = TopNewsProcess.getMyCommentList(false, RSAUtils.encrypt("u2001"), 1, 15).get(0);
        assertEquals("同感！", reply.getContent());
        assertEquals("老王", reply.getUserTo());
        assertEquals("u1002", reply.getUserId());
        assertEquals("10002=nnews", reply.getRid());
    }

    @Test
    public void emptyOrUnknownWritersAndOthersCommentsAreRefused() {
        // Blank content with no writer is refused.
        assertEquals("0", TopNewsProcess.toNewsComment(ARTICLE, "nnews", "news", "  ", "", "", 0, "1=0", "", TITLE).getResult());
        // A writer id that RSAUtils did not produce is refused as well.
        assertEquals("0", TopNewsProcess.toNewsComment(ARTICLE, "nnews", "news", "你好", "abc123", "", 0, "1=0", "", TITLE).getResult());
        // A guest may comment; the list then names no one.
        assertEquals("1", TopNewsProcess.toNewsComment("50001", "nnews", "news", "路过看看", "", "", 0, "4=1", "", "暴雨中的城市夜景").getResult());

        // Each deletion below returns "0", whether it names id 1, the pair "2,1", id 2 with mode
        // "hide", or has no user.
        String me = RSAUtils.encrypt("u1001");
        assertEquals("0", TopNewsProcess.delMyCommentPatch(me, "1", "fromShow"));
        assertEquals("0", TopNewsProcess.delMyCommentPatch(me, "2,1", "fromShow"));
        assertEquals("0", TopNewsProcess.delMyCommentPatch(me, "2", "hide"));
        assertEquals("0", TopNewsProcess.delMyCommentPatch("", "2", "fromShow"));
        // None of those refused calls removed u1001's older comment.
        assertTrue(contents(TopNewsProcess.getMyCommentList(true, me, 1, 15)).contains("我们这里已经下了两天雨了。"));
        // An empty user id gets none of u1001's comments.
        assertFalse(contents(TopNewsProcess.getMyCommentList(true, "", 1, 15)).contains("我们这里已经下了两天雨了。"));
    }
}
