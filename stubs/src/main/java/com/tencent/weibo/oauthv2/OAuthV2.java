// Stand-in for the Tencent Weibo SDK's OAuthV2: the token data of an OAuth 2 sign-in.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	String accessToken;
	String expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
