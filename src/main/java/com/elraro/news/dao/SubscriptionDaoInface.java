/*
 * Declares a data-access contract for subscription records returned as column-name to value maps.
 * Queries take a selection key plus its argument values, inserts take a SubscriptionItem, and
 * writes report success as a boolean; separate methods cover a login-scoped cache and a store of
 * deleted subscriptions.
 */
package com.elraro.news.dao;

import android.content.ContentValues;

import com.elraro.news.entity.SubscriptionItem;

import java.util.List;
import java.util.Map;

public interface SubscriptionDaoInface {

	public Map<String, String> viewCache(String Key, String[] Value);

	public boolean updateCache(final ContentValues argContentValues, final String whereClause, final String[]  whereArgs);
	
	public List<Map<String, String>> listCache(final String Key, final String[] Value);
	
	public boolean addCache(final SubscriptionItem feeditem);
	
	public boolean addLoginCache(final SubscriptionItem feeditem);
	
	public List<Map<String, String>> loginCache(final String Key, final String[] Value);
	
	public boolean deleteCache(final String Key, final String[] Value);

	void clearFeedTable();
	
	public List<Map<String, String>> getDeletedSubscription(final String Key, final String[] Value);
	
	public boolean clearDeletedSubscription();
	
	public boolean addDeletedSubscription(final SubscriptionItem feeditem);
}
