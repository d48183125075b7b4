/*
 * Contract for listing and wiping user-agent rows, where the boolean selects one of two tables.
 */
package com.elraro.news.dao;

import java.util.List;
import java.util.Map;

public interface UserAgentDaoInface {
	/**
	 * 获取UserAgent数据
	 */
	public List<Map<String, String>> listUserAgent(final String Key, final String[] Value, boolean isNewsList);

	/**
	 * 删除UserAgent的所有数据
	 */
	public boolean deleteAll(boolean isNewsList);

}
