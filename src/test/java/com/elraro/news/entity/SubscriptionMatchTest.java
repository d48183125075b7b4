package com.elraro.news.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import com.elraro.news.db.NewsTagManager;
import com.elraro.news.util.HeadLineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app matches followed accounts by id and subscribed tags by name, across fresh copies from lists and files. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionMatchTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void guestFollowsAndUnfollowsHeadlineAccountsById() {
        HeadLineUtils.collecedDataAll.clear();
        HeadLineUtils.collecedData.clear();
        HeadLineUtils.refreshHeadLineStatus(app, account("m1", "新华网"), true, 0);
        // the same account as another screen holds it (new instance, other fields): already followed
        HeadLineUtils.refreshHeadLineStatus(app, account("m1", "新华网 头条号"), true, 0);
        HeadLineUtils.refreshHeadLineStatus(app, account("m2", "人民网"), true, 0);
        assertEquals(2, HeadLineUtils.collecedDataAll.size());
        assertEquals("m2", HeadLineUtils.collecedDataAll.get(0).getId()); // newest first
        assertEquals("新华网", HeadLineUtils.collecedDataAll.get(1).getTitle());
        assertEquals(2, HeadLineUtils.collecedData.size());

        List<RecommendSubEntity> saved = HeadLineUtils.readFile(app); // guest file, read back as copies
        assertTrue(saved.contains(account("m1", null)) && saved.get(1).getIsSub());

        HeadLineUtils.refreshHeadLineStatus(app, account("m1", null), false, 0); // unfollow from a detail page
        assertFalse(HeadLineUtils.collecedDataAll.contains(account("m1", null)));
        assertEquals(1, HeadLineUtils.collecedData.size());
        assertEquals(1, HeadLineUtils.readFile(app).size());
        // accounts without an id never match each other
        assertFalse(account(null, "a").equals(account(null, "a")));
    }

    /** SearchNewsFragment's subscribe button: contains/add/remove on the current tags, then writeFile. */
    @Test
    public void searchKeywordTagsAreMatchedByName() throws Exception {
        // NewsApplication.onCreate starts a tag sync (an AsyncTask) that writes the same file: let it finish
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get(30, TimeUnit.SECONDS);
        ArrayList<TagEntity> tags = NewsTagManager.getCurrentNewsTag(app); // stored, or 推荐,本地 + six defaults
        int count = tags.size();
        TagEntity last = tags.get(count - 1);
        assertTrue(tags.contains(new TagEntity(3, last.getName()))); // other orderNo, maybe other category: same tag
        TagEntity keyword = new TagEntity(3, "量子计算");
        assertFalse(tags.contains(keyword));
        tags.add(keyword);
        NewsTagManager.writeFile(app, tags);

        tags = NewsTagManager.getCurrentNewsTag(app); // read back from the file: fresh instances
        assertEquals(count + 1, tags.size());
        assertTrue(NewsTagManager.getTagUpdateStr(app).endsWith(",量子计算"));
        assertTrue(tags.remove(new TagEntity(3, "量子计算")));
        NewsTagManager.writeFile(app, tags);
        assertFalse(NewsTagManager.getCurrentNewsTag(app).contains(keyword));
        assertEquals(count, NewsTagManager.getCurrentNewsTag(app).size());
        assertFalse(NewsTagManager.getTagUpdateStr(app).contains("量子计算"));
    }

    private static RecommendSubEntity account(String id, String title) {
        RecommendSubEntity e = new RecommendSubEntity();
        e.setId(id);
        e.setTitle(title);
        return e;
    }
}
