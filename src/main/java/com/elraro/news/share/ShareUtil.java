/*
 * Shares a news item to one chosen channel in two stages. share first rewrites the link, then asks
 * a URL-shortening web service for a short form on a worker thread. The reply is posted to a
 * handler bound to the calling thread, which runs shareLogic with the short link or, if none came
 * back, the rewritten long link. shareLogic builds the channel's own parameters and starts the
 * share through ShareSDK or an SMS intent. ActionListener then reports success or failure as a
 * toast through the shared handler field.
 */
package com.elraro.news.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elraro.news.R;
import com.elraro.news.utils.NewsUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class ShareUtil {
	/**
	 * getInstance creates this on first call, without locking.
	 */
	private static ShareUtil instance;
	// 短链接转换接口
	String shortConvertUrl = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_APP_KEY&url_long=";
	/**
	 * Toast handler shared by every share; it is created once in shareLogic and used by
	 * ActionListener to post result messages.
	 */
	Handler handler;

	public static ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}
	/**
	 * 分享
	 * @param context 分享当前activity
	 * @param name 分享渠道
	 * @param title 分享主题（新闻标题）
	 * @param url 分享链接
	 * @param imageUrl 分享图片缩略图
	 */
	public void share(final Activity context,final String name,final String title,final String url,final String imageUrl){
		
		//将内容页的findcontent_by_id链接转换成show_xcb链接
		final String detailurl=url.replace("findcontent_by_id", "show_xcb");
		// The no-arg Handler binds to the looper of the thread calling share, so shareLogic runs
		// back on that thread rather than on the worker.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The default is the rewritten link, with every findcontent_by_id in the incoming
				// url replaced by show_xcb.
				String shareUrl=detailurl;
				// A null obj, from an empty reply or a failed request, falls back to that
				// rewritten long link.
				if(msg.obj!=null){
					shareUrl=String.valueOf(msg.obj);
				}
				shareLogic(context, name, title, shareUrl, imageUrl);
			}
		}; 
		//先将大链接转换成短链接，再分享出去
		ExecutorService executorServiceForSet = Executors.newCachedThreadPool();
		executorServiceForSet.execute(new Runnable() {
			@Override
			public void run() {
				String reobjString = null;
				try {
					// The long link is URL-encoded in UTF-8 and appended as the service's url_long
					// parameter; the reply is read as a JSON array whose first object carries
					// url_short.
					reobjString = NewsUtils.getJson(shortConvertUrl+URLEncoder.encode(detailurl, "UTF-8"));
					JSONArray array = new JSONArray(reobjString);
					Message message=new Message();
					if (array != null && array.length() > 0) {
						message.obj=array.getJSONObject(0).getString("url_short");
					}else{
						message.obj=null;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					// 转换失败时使用原链接分享
					handler.sendMessage(new Message());
				}
			}
		});
	}
	private void shareLogic(final Activity context,final String name,final String title,final String shortUrl, final String imageUrl){
		try {
			final String content=title;
			// Built once from the application context, before any ActionListener below is
			// attached, so the listener callbacks find it already set.
			if (handler == null) {
				final android.content.Context appContext = context.getApplicationContext();
				handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						String meString = (String) msg.obj;
						Toast.makeText(appContext, meString, Toast.LENGTH_SHORT).show();
					}
				};
			}
			// Each branch compares name with one channel key, and a name matching none of them
			// does nothing. For example, title T and short link L give the SMS body "T: L", the
			// Sina Weibo text "T:L" and the Tencent Weibo text "TL".
			if ("sms".equals(name)) {//短信
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", content+": "+shortUrl);
				context.startActivity(intent);
			} else if (SinaWeibo.NAME.equals(name)) {//微博
				Platform.ShareParams sp = new SinaWeibo.ShareParams();
				sp.text = content+":"+shortUrl;
				 Platform plat = ShareSDK.getPlatform(context, name);
				 plat.setPlatformActionListener(new ActionListener());
				 plat.share(sp);
			} else if(QZone.NAME.equals(name)) {//qq空间
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.title = title;
				sp.titleUrl = shortUrl; // 标题的超链接
				sp.text = content;
				sp.site = title;
				sp.siteUrl = shortUrl;
				Platform qzone = ShareSDK.getPlatform (context, QZone.NAME);
				qzone.setPlatformActionListener(new ActionListener());
				qzone.share(sp);
			} else if(QQ.NAME.equals(name)) {//qq好友
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.title = title;
				sp.titleUrl = shortUrl; // 标题的超链接
				// A null or empty imageUrl is replaced by the short link itself.
				if(imageUrl!=null&&!"".equals(imageUrl)){
					sp.imageUrl=imageUrl;
				}else{
					sp.imageUrl=shortUrl;
				}
				sp.text = title;
				Platform qq = ShareSDK.getPlatform (context, QQ.NAME);
				qq.share(sp);
			}else if(Wechat.NAME.equals(name)){//微信
				Platform plat = ShareSDK.getPlatform(context, name);
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.title = title;
				sp.text = content;
				sp.shareType = Platform.SHARE_WEBPAGE;
				sp.url = shortUrl;
				// Both WeChat branches attach the app launcher icon as the thumbnail and ignore
				// imageUrl.
				Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				sp.imageData=bmp;
				plat.share(sp);
			}else if(WechatMoments.NAME.equals(name)){//微信朋友圈
				Platform plat = ShareSDK.getPlatform(context, name);
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.title = title;
				sp.text = content;
				sp.shareType = Platform.SHARE_WEBPAGE;
				sp.url = shortUrl;
				Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				sp.imageData=bmp;
				plat.setPlatformActionListener(new ActionListener());
				plat.share(sp);
			}else if(TencentWeibo.NAME.equals(name)){//腾讯微博
				Platform plat = ShareSDK.getPlatform(context, name);
				plat.setPlatformActionListener(new ActionListener());
				TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
				sp.imageUrl = shortUrl;
				sp.text =content+shortUrl;
				plat.share(sp);
			}else if(Renren.NAME.equals(name)){//人人
				Platform plat = ShareSDK.getPlatform(context, name);
				plat.setPlatformActionListener(new ActionListener());
				Renren.ShareParams sp = new Renren.ShareParams();
				sp.text = content;
				sp.title = title;
				sp.titleUrl = shortUrl;
				sp.comment = content;
				plat.share(sp);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Turns ShareSDK callbacks into toast messages on the shared handler: success and failure each
	 * post a fixed Chinese text, and cancel posts nothing.
	 */
	class ActionListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message message=new Message();
			message.obj="分享成功";
			handler.sendMessage(message);
		}
		@Override
		public void onError(Platform platform, int action,
				Throwable t) {
			String contentMsg="分享失败";
			Message message=new Message();
			message.obj=contentMsg;
			handler.sendMessage(message);
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	}

}
