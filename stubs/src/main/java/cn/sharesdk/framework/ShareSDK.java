// Stand-in for ShareSDK's entry point: keeps one stand-in Platform per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
	private static Map<String, Platform> sPlatforms;

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		if (sPlatforms != null) {
			return;
		}
		sPlatforms = new HashMap<String, Platform>();
		for (Platform p : new Platform[] { new SinaWeibo(), new Wechat(), new WechatMoments(), new QQ(), new QZone(),
				new TencentWeibo(), new Renren() }) {
			sPlatforms.put(p.getName(), p);
		}
	}

	/** The platform of that name, or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		return sPlatforms.get(name);
	}
}
