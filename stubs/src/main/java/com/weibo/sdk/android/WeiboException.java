// Stand-in for the old Sina Weibo SDK's WeiboException: an error the Weibo server reported, with its code.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private final int mStatusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
