/*
 * Supplies news list JSON for one page. getNewsJson(category, pageNo) picks a proxy endpoint from
 * the category id: negative ids are fixed feeds, and any other id queries by category name. The
 * response is read as UTF-8 text. The collection category (-5) is instead served locally, by
 * serializing collected items from the database with Gson. getSearchNewsJson and the URL-based
 * getNewsJson use the same read-and-trim loop for search results and caller-supplied endpoints.
 * The Context is used only by the city and collection categories, which open the database through
 * DBHelper.
 */
package com.elraro.news.service;

import android.content.Context;

import com.google.gson.Gson;
import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.INewsCollectDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.dao.impl.NewsCollectDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.City;
import com.elraro.news.model.NewsItem;
import com.elraro.news.model.NewsCategory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class NewsService {
	/**
	 * Null when the no-argument constructor is used. The city category then builds no URL, and the
	 * collection category passes null to DBHelper.
	 */
	private Context context;
	public NewsService(){
	}
	public NewsService(Context context){
		this.context = context;
	}
	
	/**
	 * 获取新闻Json数组
	 * @param category
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public String getNewsJson(NewsCategory category,int pageNo) throws Exception{
		String json = null;
		URL url = null;
		// A null category returns null without any network or database access.
		if(category == null){
			return json;
		}
			// Ids -1 to -5 select special feeds. Every other id, including 0 and positive ids,
			// falls to default.
			switch(category.getNewsCategoryId()){
				case -1:
					//推荐图片新闻
					url = new URL("http://n.elraro.com/proxy/news/pic_news_recommend_4_app.jsp?pagesize=10&pagecount="+pageNo);
					break;
				case -2:
					//热门新闻
					url = new URL("http://n.elraro.com/proxy/news/hotsearch_news_4_app.jsp?pagesize=10&pagecount="+pageNo);
					break;
				case -3: 
					//我的城市
					if(context!=null){
						ICityDao cityDao = new CityDaoImpl(new DBHelper(context));
						City city = cityDao.getSelectedCity();
						if(city!=null){
							String cityName = city.getCityName();
							if(cityName!=null){
								url = new URL("http://n.elraro.com/proxy/news/local_news_4_app.jsp?pagesize=10&pagecount="
										+pageNo+
										"&city="+URLEncoder.encode(cityName));
							}
						}
					}
					break;
				case -4: 
					//焦点新闻
					url = new URL("http://n.elraro.com/proxy/news/focus_news_4_app.jsp?pagesize=10&pagecount="+pageNo);
					break;
				case -5: 
					//我的收藏
					INewsCollectDao newsCollectDao = new NewsCollectDaoImpl(new DBHelper(context));
					// Returns straight away, skipping the HTTP block. An empty list serializes to
					// [].
					List<NewsItem> newsColectList = newsCollectDao.getCollectedNews(pageNo);
					Gson newsJsonTool = new Gson();
					json = newsJsonTool.toJson(newsColectList);
					System.out.println("json = "+json);
					return json;
				// Named categories query by name, URL-encoded, so spaces in a name become plus
				// signs.
				default: 
					//新闻分类
					url = new URL("http://n.elraro.com/proxy/news/category_news_4_app.jsp?pagesize=10&query="+URLEncoder.encode(category.getNewsCategoryName())+"&pagecount="+pageNo);
			}
		
		// Only a non-null url reaches the network. For status 200 the body is read fully and
		// trimmed.
		if(url != null){
			System.out.println("url = " + url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			int responseCode = conn.getResponseCode();
			if(responseCode == 200){
				InputStream in = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(in,"UTF-8");
				char[] buffer = new char[1024];
				StringBuffer sb = new StringBuffer();
				try{
					while(true){
						int len = isr.read(buffer);
						if(len==-1){
							break;
						}else{
							sb.append(buffer, 0, len);
						}
					}
				}finally{
					isr.close();
					conn.disconnect();
				}
				json = sb.toString();
				if(json != null){
					json = json.trim();
				}
			}else if(responseCode == 500){
				System.out.println("服务器端正在维护……");
			}
			System.out.println("responseCode = " + responseCode);
		}
		return json;
	}
	
	/**
	 * 根据搜索关键字获取搜索新闻信息
	 * @param searchType
	 * @param searchKey
	 * @param pageNo
	 * @return
	 * @throws IOException
	 */
	public String getSearchNewsJson(int searchType,String searchKey,int pageNo) throws IOException{
		String json = null;
		String httpUrl = null;
		// Type 0 searches news and type 1 searches picture news. Any other type leaves httpUrl
		// null.
		if(searchType == 0){
			httpUrl = "http://n.elraro.com/proxy/news/query_news_4_app.jsp?pagesize=10&pagecount="+pageNo+"&query="+URLEncoder.encode(searchKey) ;
		}
		if(1 == searchType){
			httpUrl = "http://n.elraro.com/proxy/news/pic_news_4_app.jsp?pagesize=10&pagecount="+pageNo+"&query="+URLEncoder.encode(searchKey) ;
		}
		URL url = new URL(httpUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		//设置连接超时为10秒
		conn.setConnectTimeout(10000);
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(in,"UTF-8");
			char[] buffer = new char[1024];
			StringBuffer sb = new StringBuffer();
			try{
				while(true){
					int len = isr.read(buffer);
					if(len==-1){
						break;
					}else{
						sb.append(buffer, 0, len);
					}
				}
			}finally{
				isr.close();
				conn.disconnect();
			}
			json = sb.toString();
			if(json != null){
				json = json.trim();
			}
		}else if(responseCode == 500){
			System.out.println("服务器端正在维护……");
		}
		System.out.println("responseCode = " + responseCode);
		return json;
	}
	/**
	 * 获取搜索新闻JSON数据
	 * @param url
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public String getNewsJson(String url,int pageNo) throws Exception{
		String json = null;
		
		
		// Appends its own query string, so url should not already contain one; for example, pageNo
		// 3 adds ?pagecount=3&pagesize=10.
		URL u = new URL(url+"?pagecount="+pageNo+"&pagesize="+10);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(in,"UTF-8");
			char[] buffer = new char[1024];
			StringBuffer sb = new StringBuffer();
			try{
				while(true){
					int len = isr.read(buffer);
					if(len==-1){
						break;
					}else{
						sb.append(buffer, 0, len);
					}
				}
			}finally{
				isr.close();
				conn.disconnect();
			}
			json = sb.toString();
			if(json != null){
				json = json.trim();
			}
		}else if(responseCode == 500){
			System.out.println("服务器端正在维护……");
		}
		System.out.println("responseCode = " + responseCode);
		return json;
	}
}
