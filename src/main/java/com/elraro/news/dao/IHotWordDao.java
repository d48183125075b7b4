/*
 * Declares hot-word storage: a bulk insert that skips existing names, a name check, full and paged
 * listing, and emptying the table.
 */
package com.elraro.news.dao;

import com.elraro.news.model.HotWordItem;

import java.util.List;

/**
 * <p>
 * 热词数据库操作接口
 * </p>
 */
public interface IHotWordDao {

	public int insert(List<HotWordItem> hotWords);

	public boolean checkHotWordIsExist(String hotWordName);

	public List<HotWordItem> getHotWordList();

	public List<HotWordItem> getHotWordList(int pageNo);

	public boolean emptyHotWordTable();

}
