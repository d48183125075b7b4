/*
 * Exposed to a WebView's JavaScript: goSubPlatform takes a JSON string, Gson parses it into a
 * NewsHerf, and the object's link value picks which activity to start from the held context.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.elraro.news.entity.NewsHerf;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.SearchResultListActivity;

public class NewsHerfViewInterface {
	Context context;
  
	public NewsHerfViewInterface(Context context) {
    this.context = context;
  }
  /**
   * 处理js调用Android方法的入口
   * @param str
   */
	@JavascriptInterface
  public  void goSubPlatform(String str) {
		 
		Gson gson = new Gson();
		NewsHerf newsHerf = gson.fromJson(str, NewsHerf.class);
		// A link of "1" opens the in-app search with the title as the keyword; "0" opens the
		// detail screen with the href in the adlink extra; any other value starts nothing.
		if (newsHerf.getLink().equals("1")) {// 站内链接
			Intent intent = new Intent(context, SearchResultListActivity.class);
			intent.putExtra("searchKeyWord", newsHerf.getTitle());
			context.startActivity(intent);
		} else if (newsHerf.getLink().equals("0")) {// 站外链接
			Intent intent = new Intent(context, HotScrollowDetailActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("adlink", newsHerf.getHref());// 传入的url放到adlink中
			intent.putExtra("fromType", "localCityAD");
			intent.setClass(context, HotScrollowDetailActivity.class);
			context.startActivity(intent);
		}
  }
}
