package com.elraro.news.share;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享项目 APP中不同的act可能要不同的处理，故需定制
 */
public interface ShareContentCustomizeCallback {
	/**
	 * 根据不同平台定制分享内容
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
