/*
 * Contract that turns NewsInfo rows into ListItemInfo entries, as NewsADMixImpl does.
 */
package com.elraro.news.interfaces;

import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;

import java.util.List;

public interface NewsADMixDao {

    List<ListItemInfo> insertADIntoNews(List<NewsInfo> dataList);
}
