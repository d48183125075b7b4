/*
 * The activity lives only as long as its share panel. It builds the panel from the serialized
 * "news" extra and finishes when the panel is dismissed.
 */
package com.elraro.news;

import android.content.DialogInterface;
import android.os.Bundle;

import com.elraro.news.model.NewsItem;
import com.elraro.news.share.ShareGridDialog;

/**
 * 分享 extra "news" 中的新闻：弹出分享面板（首张图片作缩略图），面板关闭后结束。
 */
public class ShareActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewsItem news = (NewsItem) getIntent().getSerializableExtra("news");
		// The image field holds comma-separated addresses, and only the first is used.
		// "a.jpg,b.jpg" gives "a.jpg".
		String imageUrl = news.getNewsImagesUrl() != null ? news.getNewsImagesUrl().split(",")[0] : "";
		ShareGridDialog dialog = new ShareGridDialog(this, news.getNewsTitle(), news.getNewsDetailUrl(), imageUrl);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
