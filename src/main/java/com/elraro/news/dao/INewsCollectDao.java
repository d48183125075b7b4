/*
 * Declares operations for collected news: add an item, cancel by id, check whether an id is
 * collected, and list by page.
 */
package com.elraro.news.dao;

import com.elraro.news.model.NewsItem;

import java.util.List;

/**
 * <p>
 * 收藏新闻操作接口
 * </p>
 */
public interface INewsCollectDao {

	public boolean addNewsCollect(NewsItem news);

	public boolean cancelCollectedNews(String newsId);

	public boolean NewsIsCollected(String newId);

	public List<NewsItem> getCollectedNews(int pageNo);

}
