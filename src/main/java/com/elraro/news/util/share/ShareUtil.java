/*
 * Shares a news item's text, link and optional picture through SMS or one of five ShareSDK
 * platforms chosen by name. share runs a worker that, for WeChat targets with an http picture,
 * downloads the bitmap, then posts to a Handler on the calling thread, which calls shareLogic with
 * the original url and that bitmap. shareLogic turns the HTML content into plain text, builds
 * platform-specific parameters and starts the share with an ActionListener. That listener reports
 * success or failure as a toast by sending a message to the handler field, which shareLogic
 * creates on first use with the application context.
 */
package com.elraro.news.util.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elraro.news.entity.ShortUrlInfo;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.PicUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.XMLReader;

public class ShareUtil {

	/**
	 * Overwritten on each share call, so the singleton keeps the last Context passed in.
	 */
	Context mContext;
	/**
	 * Empty tag handler passed to Html.fromHtml, so tags it does not know are dropped without
	 * output.
	 */
	Html.TagHandler tagHandler;
	ExecutorService executorService;
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Toast handler used by ActionListener; stays null until shareLogic passes the network check
	 * for the first time.
	 */
	Handler handler;

	private static ShareUtil instance;

	/**
	 * Lazily creates one shared instance on first call and returns it on every later call.
	 */
	public static ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	private ShareUtil() {
		tagHandler = new Html.TagHandler() {

			@Override
			public void handleTag(boolean opening, String tag, Editable output,
					XMLReader xmlReader) {
			}
		};
		executorService = Executors.newCachedThreadPool();
	}

	/**
	 * 
	 * 分享
	 * @name share
	 * @param content
	 * @param picPath
	 *            分享图片地址
	 * @param context
	 * @param name
	 * @param url
	 */
	public void share(final String content, final String picPath,
			final Context context, final String name, final String url) {
		mContext = context;
		// One-slot array so the worker thread can hand the downloaded bitmap to the handler
		// callback, which reads it after the message arrives.
		final Bitmap[] picBmp = new Bitmap[1];
		// Created without a Looper argument, so it binds to the calling thread's Looper; share
		// must therefore be called on a thread that has one, such as the main thread.
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				String shareUrl = url;
				// The worker always sends a null obj, so this branch is not taken and the original
				// url is shared.
				if (msg.obj != null) {
					ShortUrlInfo sui = (ShortUrlInfo) msg.obj;
					shareUrl = sui.getUrl_short();
				}
				shareLogic(content, picPath, context, name, shareUrl, picBmp[0]);
			};

		};
		// 在后台线程发出消息，短链为空时使用原链接分享
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Only WeChat and WeChat Moments with an http picture get a bitmap loaded here; in
				// every other case picBmp[0] stays null.
				if (picPath != null && picPath.startsWith("http")
						&& (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name))) {
					picBmp[0] = PicUtil.getbitmap(picPath);
				}
				Message result = new Message();
				result.obj = null;
				handler.sendMessage(result);
			}
		});
	}

	private void shareLogic(final String content, final String picPath,
			final Context context, final String name, final String url, Bitmap picBmp) {
		// Unescapes HTML entities, turns <br/> into line breaks, then strips tags with
		// Html.fromHtml to get plain text.
		String text = Html.fromHtml(
				StringEscapeUtils.unescapeHtml4(content).replaceAll("<br/>",
						"\n\r"), null, tagHandler).toString();
		// Caps the text at 100 characters before appending the link, e.g. 150 characters become
		// the first 100 followed directly by the url.
		if (text.length() > 100) {
			text = text.substring(0, 100);
		}
		text = text + url;
		ShareSDK.initSDK(context);
		// SMS opens the system composer with the text and skips the network check.
		if ("sms".equals(name)) {
			// 发送短信
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", text);
			context.startActivity(intent);
		} else if (!NetworkUtil.isNetworkEnable(context)) {// 先检查网络情况
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			if (SinaWeibo.NAME.equals(name)) {// 新浪微博进行分享
				Platform.ShareParams sp = new SinaWeibo.ShareParams();
				sp.text = text;
				if (picPath != null && !"".endsWith(picPath)
						&& !"null".equals(picPath)) {
					if(picPath.startsWith("http")){
						sp.setImageUrl(picPath);
					}else{
						sp.imagePath=picPath;
					}
				}
				Platform plat = ShareSDK.getPlatform(context, name);
				plat.setPlatformActionListener(new ActionListener());
				plat.share(sp);
			} else if (Wechat.NAME.equals(name)) {// 微信，分享好友
				Platform plat = ShareSDK.getPlatform(context, name);
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.title = "示例头版头条";
				sp.text = text;
				sp.url = url;
				if (picPath != null && !"".endsWith(picPath)
						&& !"null".equals(picPath)) {
					Bitmap bmp;
					if(picPath.startsWith("http")){
						bmp = picBmp;
					}else{
						bmp = BitmapFactory.decodeFile(picPath);
					}
					// With a picture the share type is 4 and the bitmap is attached; without one
					// it is 1.
					sp.shareType = 4;
					sp.imageData = bmp;
				} else {
					sp.shareType = 1;
				}
				plat.setPlatformActionListener(new ActionListener());
				plat.share(sp);
			} else if (WechatMoments.NAME.equals(name)) {// 微信，分享朋友圈
				Platform plat = ShareSDK.getPlatform(context, name);
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.title = "示例头版头条";
				sp.text = text;
				sp.shareType = 1;
				if (picPath != null && !"".endsWith(picPath)
						&& !"null".equals(picPath)) {
					Bitmap bmp;
					if(picPath.startsWith("http")){
						bmp = picBmp;
					}else{
						bmp = BitmapFactory.decodeFile(picPath);
					}
					sp.shareType = 4;
					sp.imageData = bmp;
				} else {
					sp.shareType = 1;
				}
				sp.url = url;
				plat.setPlatformActionListener(new ActionListener());
				plat.share(sp);
			} else if (QZone.NAME.equals(name)) {// qq空间
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.title = "示例头版头条";
				sp.titleUrl = url;
				sp.text = text;
				sp.site = "示例头版头条";
				sp.siteUrl = url;
				if (picPath != null && !"".endsWith(picPath)
						&& !"null".equals(picPath)) {
					if(picPath.startsWith("http")){
						sp.setImageUrl(picPath);
					}else{
						sp.setImageData(BitmapFactory.decodeFile(picPath));

					}
				}
				Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
				qzone.setPlatformActionListener(new ActionListener());
				qzone.share(sp);
			} else if (QQ.NAME.equals(name)) {// qq好友
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.title = "示例头版头条";
				sp.titleUrl = url;
				sp.text = text;
				// Without a picture, the article url is passed as the image url.
				if (picPath != null && !"".endsWith(picPath) && !"null".equals(picPath)) {
						if(picPath.startsWith("http")){
							sp.imageUrl=picPath;
						}else{
							sp.imagePath=picPath;
						}
				} else {
					sp.imageUrl = url;
				}
				Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
				qq.setPlatformActionListener(new ActionListener());
				qq.share(sp);
			}
			// Built once and reused by every ActionListener; it uses the application context for
			// its toasts.
			if (handler == null) {
				final Context appContext = context.getApplicationContext();
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						String meString = (String) msg.obj;
						Toast.makeText(appContext, meString, Toast.LENGTH_SHORT)
								.show();
					}
				};
			}
		}
	}

	class ActionListener implements PlatformActionListener {
		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// Posts a success toast through the handler field.
			Log.e("yesgo", "分享成功..................");
			Message message = new Message();
			message.obj = "分享成功";
			handler.sendMessage(message);
			
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// The throwable's message is replaced, so every failure shows the same fixed text.
			String contentMsg=throwable.getMessage();
			contentMsg="分享失败";
			Message message=new Message();
			message.obj=contentMsg;
			handler.sendMessage(message);
		}

	}

}
