/*
 * Contract for search history: saving one entry, saving a whole list with a Context, and reading
 * entries back.
 */
package com.elraro.news.interfaces;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储搜索历史
 */

public interface SearchHistory {

    void saveNewSearchHistory(String content);

    void savaSearchHistory(Context context, ArrayList<String> list);

    List<String> readHistory();
}
