/*
 * Declares news category storage: listing all categories or only customed ones, a bulk insert with
 * an id check, setting the customed flag, and lookup by id.
 */
package com.elraro.news.dao;

import com.elraro.news.model.NewsCategory;

import java.util.List;

public interface INewsCategoryDao {

	public List<NewsCategory> getNewsCategoryList(boolean customed);

	public int insert(List<NewsCategory> data);

	public boolean checkNewsCategoryIsExist(int newsCategoryId);

	/**
	 * 修改当前新闻是否定制
	 * 
	 * @param newsCategoryId
	 * @param typ
	 * @return
	 */
	public int customNewsCategory(int newsCategoryId, boolean typ);
	
	public NewsCategory getNewsCategoryByNewsCategoryId(int cId);

}
