package com.elraro.news.commom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elraro.news.R;
import com.elraro.news.util.UtilTools;

/**
 * Process-wide holder for the channel id and the article template HTML; the first getInstance call
 * creates it.
 */
public class AppInfo {
	public static AppInfo         sInstance;
	public String                 channelId;
	public static AppInfo getInstance() {
		if (sInstance == null) {
			sInstance = new AppInfo();
		}
		return sInstance;
	}
	public String templateHtml;

	// -----------------------------setter and getter ------------------------
	public void setChannelId(@NonNull String channelId) {
		this.channelId = channelId;
	}
	public String getChannelId() {
		// An unset or empty id falls back to "elraro" and is stored, so later calls skip this
		// check.
		if (TextUtils.isEmpty(channelId)) {
			setChannelId("elraro");
		}
		return channelId;
	}
	public String getTemplateHtml(Context c) {
		// The raw template is read once and cached; an empty result is read again on the next
		// call.
		if (TextUtils.isEmpty(templateHtml)) {
			templateHtml = UtilTools.getInstance().readTemplateHtml(c, R.raw.template);
		}
		return templateHtml;
	}
	public void setTemplateHtml(String templateHtml) {
		this.templateHtml = templateHtml;
	}

}
