/*
 * Declares storage operations for NewsItem: bulk and single inserts, two paged list queries (one
 * by category, one by page size), clearing by category or clearing everything, an existence check
 * by id, an update, and a lookup by id.
 */
package com.elraro.news.dao;

import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 新闻数据库操作接口
 * </p>
 */
public interface INewsDao {

	public int insert(List<NewsItem> news);

	public boolean insert(NewsItem news);

	LinkedList<NewsItem> getNewsList(int pageNo, NewsCategory newsCategory);

	LinkedList<NewsItem> getNewsList(int pageNo, int pageSize);

	boolean emptyNewsListByNewsCategory(int newsCategoryId);

	boolean emptyNewsListByNewsCategory(NewsCategory newsCategory);

	boolean clearNewsList();

	/**
	 * 检测当前新闻数据是否已存在
	 * 
	 * @param newsId
	 * @return
	 */
	boolean checkNewsIsExist(String newsId);

	/**
	 * 更新一条新闻
	 */
	void update(NewsItem news);
	
	
	/**
	 * 通过新闻ID查询一条新闻
	 * 
	 * @param newsId
	 * @return
	 */
	NewsItem getNewsById(String newsId);
}
