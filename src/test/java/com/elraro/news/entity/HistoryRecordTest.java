/*
 * Writes reading-history records through HistoryCacheUtils and reads them back, the way the detail
 * screens and the history screen use it. Records are keyed by id: writing an id again replaces its
 * entry, and a null record adds nothing. Type 0 records hold a ListItemInfo wrapping a NewsInfo,
 * and type 1 records hold a JokeInfo. deleteList removes the ticked records passed to it.
 * deleteExpireData drops entries whose file is older than three days, which the second test sets
 * by hand on the files in the read_history cache folder.
 */
package com.elraro.news.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elraro.news.util.HistoryCacheUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reading history as the detail screens write it and MyHistortyActivity reads, shows and clears it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void historyIsWrittenReadBackAndCleared() {
        NewsInfo news = new NewsInfo();
        news.id = "10001"; news.index = "nnews"; news.title = "多地防汛"; news.state = 0;
        news.videoAD = new VideoAD();
        // The news record stores the ListItemInfo row rather than the NewsInfo, so reading it back
        // takes two getObject calls.
        ListItemInfo row = ListItemInfo.generate(news);
        HistoryCacheUtils.writeCacheFile(app, new HistoryRecord(row.getId(), 0, row)); // NewsDetailFagment
        JokeInfo joke = new JokeInfo();
        joke.setId("j7"); joke.setContent("笑话");
        HistoryCacheUtils.writeCacheFile(app, new HistoryRecord(joke.getId(), 1, joke)); // NewsJokeFagment
        news.title = "多地防汛(更新)"; // read again: the entry is replaced, not doubled
        HistoryCacheUtils.writeCacheFile(app, new HistoryRecord("10001", 0, ListItemInfo.generate(news)));
        HistoryCacheUtils.writeCacheFile(app, null);

        List<HistoryRecord> records = HistoryCacheUtils.getHistoryAll(app);
        Collections.reverse(records); // MyHistortyActivity reverses the list in place
        // Looking records up by id keeps the checks independent of the order getHistoryAll returns
        // them in.
        Map<String, HistoryRecord> byId = byId(records);
        // There are two entries from three non-null writes because the second write of 10001
        // replaced the first.
        assertEquals(2, byId.size());
        HistoryRecord newsRecord = byId.get("10001");
        assertEquals(0, newsRecord.getResType());
        NewsInfo back = (NewsInfo) ((ListItemInfo) newsRecord.getObject()).getObject(); // what a click opens
        assertEquals("多地防汛(更新)", back.getTitle());
        assertEquals("nnews", back.getIndex());
        assertEquals(1, byId.get("j7").getResType());
        assertEquals("笑话", ((JokeInfo) byId.get("j7").getObject()).getContent());

        newsRecord.setFavDelete(true); // ticked in manage mode, then deleted
        HistoryCacheUtils.deleteList(app, Collections.singletonList(newsRecord));
        // Only the joke record remains after the news record is deleted.
        assertEquals(Collections.singleton("j7"), byId(HistoryCacheUtils.getHistoryAll(app)).keySet());
    }

    @Test
    public void entriesOlderThanThreeDaysExpire() {
        JokeInfo joke = new JokeInfo();
        HistoryCacheUtils.writeCacheFile(app, new HistoryRecord("old", 1, joke));
        HistoryCacheUtils.writeCacheFile(app, new HistoryRecord("recent", 1, joke));
        long now = System.currentTimeMillis();
        File dir = new File(app.getCacheDir(), "read_history");
        // setLastModified returns false for a missing file, so these checks also show that each
        // record is a file named by its id in that folder; 4 days back is 345,600,000 ms and 2
        // days back is 172,800,000 ms, on either side of the three-day cutoff.
        assertTrue(new File(dir, "old").setLastModified(now - 4L * 24 * 3600 * 1000));
        assertTrue(new File(dir, "recent").setLastModified(now - 2L * 24 * 3600 * 1000));

        HistoryCacheUtils.deleteExpireData(app); // MyHistortyActivity.onCreate, before loading
        assertEquals(Collections.singleton("recent"), byId(HistoryCacheUtils.getHistoryAll(app)).keySet());
    }

    private static Map<String, HistoryRecord> byId(List<HistoryRecord> records) {
        Map<String, HistoryRecord> map = new HashMap<>();
        for (HistoryRecord r : records) {
            // A later record with the same id would overwrite an earlier one here, which these
            // tests avoid because writeCacheFile already replaces by id.
            map.put(r.getId(), r);
        }
        return map;
    }
}
