// Stand-in for the old Sina Weibo SDK's Utility: reads the parameters of a redirect URL.
package com.weibo.sdk.android.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class Utility {
	private Utility() {
	}

	/** The query and fragment parameters of url, decoded, as strings. */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int q = url.indexOf('?');
		int h = url.indexOf('#');
		if (q >= 0) {
			decode(url.substring(q + 1, h > q ? h : url.length()), values);
		}
		if (h >= 0) {
			decode(url.substring(h + 1), values);
		}
		return values;
	}

	private static void decode(String params, Bundle values) {
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
