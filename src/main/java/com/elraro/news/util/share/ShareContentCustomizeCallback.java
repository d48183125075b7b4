package com.elraro.news.util.share;

import cn.sharesdk.framework.Platform;

// ShareContentCustomizeCallback 回调接口
public interface ShareContentCustomizeCallback {
	/**
	 * 
	 * @descption: 自定义分享内容回调
	 *
	 * @param platform 将要自定义分享到的平台
	 * @param paramsToShare 分享时使用的参数
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
