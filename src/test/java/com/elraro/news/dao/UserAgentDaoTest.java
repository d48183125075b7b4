/*
 * Checks that UserAgentDao keeps two separate page-view tables, chosen by its boolean flag. Rows
 * inserted with true are listed and deleted only through true. The row inserted with false is
 * still there after deleteAll(true).
 */
package com.elraro.news.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentDaoTest {

    @Test
    public void pageViewRowsAreKeptPerTableListedAndDeleted() {
        UserAgentDao dao = new UserAgentDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertInterfaceData("推荐", "https://newsapi.newsapp.example/news/hotJson.htm", true));
        assertTrue(dao.insertInterfaceData("detail", "https://newsapi.newsapp.example/news/detailBodyJson.htm", false));

        List<Map<String, String>> list = dao.listUserAgent(null, null, true);
        assertEquals(1, list.size());
        assertEquals("推荐", list.get(0).get("title"));
        // A row inserted without an id reads back with an empty string under the id key rather
        // than a missing entry.
        assertEquals("", list.get(0).get("id"));
        // The selection and its arguments act as a where clause with a placeholder against the
        // false table.
        assertEquals(1, dao.listUserAgent("title=?", new String[] {"detail"}, false).size());

        assertTrue(dao.deleteAll(true));
        assertEquals(0, dao.listUserAgent(null, null, true).size());
        assertEquals(1, dao.listUserAgent(null, null, false).size());
    }
}
