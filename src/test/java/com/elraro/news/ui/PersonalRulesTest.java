/*
 * Calls TopNewsProcess directly against NewsServer, sending user ids RSA-encrypted through
 * RSAUtils.encrypt. favourites reads the first page, of up to 50, of a user's favourites and keeps
 * their ids. The first test shows that newsFav toggles an article for one user only: it answers
 * "1" on success and "0" for an empty, unencrypted or unknown input, and favPatchDelete removes
 * several favourites at once. The second test writes history records with set file times and
 * checks that getHistoryAll returns them by last-modified time.
 */
package com.elraro.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.util.HistoryCacheUtils;
import com.elraro.news.util.RSAUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules favourites and history rest on: favourites kept per user by the server and shown on the article, and the history's order. */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        NewsServer.start();
    }

    private List<String> favourites(String user) {
        List<String> ids = new ArrayList<>();
        // Page 1 with a size of 50. The ids come in the server's order, and the assertions below
        // show that is newest first.
        for (NewsInfo n : TopNewsProcess.myFavNews(context, 1, 50, RSAUtils.encrypt(user))) {
            ids.add(n.getId());
        }
        return ids;
    }

    @Test
    public void aFavouriteTogglesForItsUserAloneAndNeedsAUserAndAKnownArticle() {
        String alice = RSAUtils.encrypt("30001"), bob = RSAUtils.encrypt("30002");
        // Alice favourites two articles and Bob favourites one of them, 10002.
        assertEquals("1", TopNewsProcess.newsFav("10001", "nnews", alice));
        assertEquals("1", TopNewsProcess.newsFav("10002", "nnews", alice));
        assertEquals("1", TopNewsProcess.newsFav("10002", "nnews", bob));
        // The newest favourite comes first: 10002 before 10001.
        assertEquals(Arrays.asList("10002", "10001"), favourites("30001"));
        // Favouriting 10002 again removes it for Alice, and Bob's copy stays.
        assertEquals("1", TopNewsProcess.newsFav("10002", "nnews", alice));
        assertEquals(Arrays.asList("10001"), favourites("30001"));
        assertEquals(Arrays.asList("10002"), favourites("30002"));
        // The article page shows its reader's favourite flag.
        assertTrue(TopNewsProcess.newsDetail("10001", "nnews", "device", alice, context, "", 0, false).isFav());
        // Bob never favourited 10001, so his detail shows the flag unset.
        assertFalse(TopNewsProcess.newsDetail("10001", "nnews", "device", bob, context, "", 0, false).isFav());

        // An encrypted empty id, a value that is not RSA output, and an unknown article id all get
        // "0" and change nothing.
        assertEquals("0", TopNewsProcess.newsFav("10003", "nnews", RSAUtils.encrypt("")));
        assertEquals("0", TopNewsProcess.newsFav("10003", "nnews", "not-rsa"));
        assertEquals("0", TopNewsProcess.newsFav("99999", "nnews", alice));
        // The batch delete takes comma-separated id=type pairs. With an empty user it answers "0",
        // so Alice keeps 10001.
        assertEquals("0", TopNewsProcess.favPatchDelete("10001=nnews", ""));
        assertEquals(Arrays.asList("10001"), favourites("30001"));
        assertEquals(new ArrayList<String>(), favourites(""));

        assertEquals("1", TopNewsProcess.newsFav("10003", "nnews", bob));
        // One call removes both of Bob's favourites, 10002 and 10003.
        assertEquals("1", TopNewsProcess.favPatchDelete("10002=nnews,10003=nnews", bob));
        assertEquals(new ArrayList<String>(), favourites("30002"));
    }

    @Test
    public void historyIsReadOldestFirstByLastModifiedWhateverTheFileNames() {
        // The names are out of alphabetical order, so name order and time order differ.
        String[] ids = {"b", "c", "a"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < ids.length; i++) {
            HistoryCacheUtils.writeCacheFile(context, new HistoryRecord(ids[i], 0, ids[i]));
            // Sets record i's file to now minus (3 − i) minutes: b at −3, c at −2, a at −1. The
            // path assumes each record is a file named by its id under read_history.
            new File(context.getCacheDir(), "read_history/" + ids[i]).setLastModified(now - 60000 * (ids.length - i));
        }
        // Reading "b" again stores it anew, so it is now the newest.
        HistoryCacheUtils.writeCacheFile(context, new HistoryRecord("b", 0, "b"));
        List<String> order = new ArrayList<>();
        for (HistoryRecord r : HistoryCacheUtils.getHistoryAll(context)) {
            order.add(r.getId());
        }
        // Oldest first: c, then a, then b, whose rewrite made it the newest.
        assertEquals(Arrays.asList("c", "a", "b"), order);
    }
}
