/*
 * Shares a title, description, link and image to Weibo through its SDK and closes once Weibo
 * replies. onCreate registers the app key, reads the intent extras and, on a fresh start, sends
 * one multi-message request. When the activity is recreated or gets a new intent, the reply goes
 * to handleWeiboResponse, which calls onResponse to show the result and finish.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.elraro.news.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博分享
 *
 *
 */
public class WeiboShareActivity extends BaseActivity implements
		IWeiboHandler.Response {
	
	// 微博分享API实例
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	/**
	 * Starting values only; onCreate replaces all three with intent extras.
	 */
	private String title = "ttt";
	private String description = "ttt";
	private String url = "http://news.example";
	private Drawable draw = null;
	private Bitmap loadedImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weibo_share);
		/******
		 * 微博第三方分享
		 ******/
		// 将应用注册到微博
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    	mWeiboShareAPI.registerApp();
		// 当 Activity 被重新初始化时，调用
    	// {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		
		title = this.getIntent().getStringExtra("title");
		description = this.getIntent().getStringExtra("description");
		// A missing description becomes empty so the concatenated share text does not contain the
		// word null.
		if (description == null){
			description = "";
		}
		Log.e("description","description---"+description);
		url = this.getIntent().getStringExtra("detailUrl");
		Bundle bundle =this.getIntent().getExtras();
		// The image is optional; getBitmap returns null for bytes that cannot be decoded, and
		// getImageObj then uses the app icon.
		if(bundle != null && bundle.getByteArray("loadedImage") != null ) {
			loadedImage = getBitmap(bundle.getByteArray("loadedImage"));
		}
		
		// Sending only on first creation keeps a recreated activity from posting the share twice.
		if (savedInstanceState == null) {
			sendMultiMessage(title,description,url);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	/**
	 * 接收微博客户端返回的分享结果，提示后关闭页面。
	 *
	 * @param baseResp
	 *            微博响应数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and error toasts; any other code shows nothing,
		// but the page still closes.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "分享成功！", Toast.LENGTH_LONG).show();
			Log.e("onResponse", "onResponse");
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, "错误", 2000).show();
			break;
		}
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		finish();
	}
	
	/*
	 * 发送文本和图片到微博
	 */
	private void sendMultiMessage(String ShareTitle, String ShareDescription, String Url) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// 用于传递文本信息。
		weiboMessage.textObject = getTextObj(ShareTitle + ShareDescription + Url);
		// 用于传递图片信息。
		ImageObject imageObject = getImageObj(loadedImage);
		// getImageObj always returns an object, falling back to the icon, so an image is attached
		// to every share.
		if (imageObject != null) {
			weiboMessage.imageObject = imageObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求到微博，等待微博返回onResponse事件
		mWeiboShareAPI.sendRequest(this, request);
	}
	
	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String SharedText) {
		TextObject textObject = new TextObject();
		textObject.text = SharedText;
		return textObject;
	}
	
	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(Bitmap loadedImage) {
		// The cast below requires the fallback icon resource to be a BitmapDrawable.
		ImageObject imageObject = new ImageObject();
		// 设置图片，无图时使用应用图标
		if(loadedImage != null) {
			draw = new BitmapDrawable(loadedImage);
		} else {
			draw = getResources().getDrawable(R.drawable.toutiao_icon);
		}
		imageObject.setImageObject(((BitmapDrawable) draw).getBitmap());
		return imageObject;
	}
	
	public static Bitmap getBitmap(byte[] bt) {

		// A null array would throw here, so callers check the bytes first.
		return BitmapFactory.decodeByteArray(bt, 0, bt.length);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
