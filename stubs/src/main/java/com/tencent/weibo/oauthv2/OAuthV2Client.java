// Stand-in for the Tencent Weibo SDK's OAuthV2Client: reads the token data of a redirect.
package com.tencent.weibo.oauthv2;

public final class OAuthV2Client {
	private OAuthV2Client() {
	}

	/** Reads "access_token=..&expires_in=..&.." into oAuth; false without an access_token. */
	public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
		if (responseData == null) {
			return false;
		}
		for (String pair : responseData.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (key.equals("access_token")) {
				oAuth.accessToken = value;
			} else if (key.equals("expires_in")) {
				oAuth.expiresIn = value;
			}
		}
		return oAuth.accessToken != null && oAuth.accessToken.length() > 0;
	}
}
