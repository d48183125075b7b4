/*
 * Declares storage for OAuth records keyed by an int type: insert, a check per type, access-token
 * parameters as a string map, update, and cancel.
 */
package com.elraro.news.dao;

import com.elraro.news.model.OAuth;

import java.util.HashMap;

/**
 * <p>
 * 微博授权信息数据库操作接口封装
 * </p>
 */
public interface IOAuthDao {

	public int insert(OAuth oAuth);

	public boolean checkIsOAuth(int oAuthType);

	public HashMap<String, String> getAccessTokenParams(int typ);

	public boolean updateOAuth(int mWeiBoType, OAuth oAuth);

	public boolean cancleOAuth(int mWeiBoType);

}
