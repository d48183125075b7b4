/*
 * Fetches news data over HTTP and caches articles and images for offline reading. Every fetch goes
 * through getJson, which returns the trimmed UTF-8 body of a 200 response and null for any other
 * status. The getNewsJson overloads build paged URLs, either by adding page parameters to a given
 * URL or by picking an endpoint from the category id; one category reads saved items from the
 * local database instead. downloadNewsContentAndImg chains downloadNews, downloadImg and
 * saveDownloadNewsFile, and names each cached file by the MD5 of its source URL.
 */
package com.elraro.news.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.elraro.news.cache.utils.FileManager;
import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.INewsCollectDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.dao.impl.NewsCollectDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：专门用来获取新闻数据及图片工具类
 */
public class NewsUtils {

	/**
	 * 获得新闻分类名称信息的信息
	 * @return
	 * @throws Exception
	 */
	public static String getNewsCategoryJson() throws Exception {
		String dataUrl = "http://n.newsfeed.example/proxy/news/categorys_news_4_app.jsp";
		return getJson(dataUrl);
	}
	/**
	 * 获得热词搜索数据的信息
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public static String getHotWordJson(int pageNo) throws Exception {
		// The base URL already has a query, so pageNo joins it with & as pagecount, with a fixed
		// page size of 10.
		String dataUrl = "http://n.newsfeed.example/proxy/news/hotsearch_news_4_app.jsp?pagesize=10" + "&pagecount="+ pageNo;
		return getJson(dataUrl);
	}
	/**
	 * 获得新闻数据的json信息
	 * @param urlString 新闻数据来源网址
	 * @param pageNo    不同页码查找新闻资料
	 * @return
	 * @throws Exception
	 */
	public static String getNewsJson(String urlString, int pageNo) throws Exception {
		String dataUrl = "";
		
		//此处为判断是否含有pagesize
		if(urlString.contains("pagesize")){
			// A URL that already has pagesize is taken to carry a query string already, so only
			// pagecount is added with &.
			dataUrl = urlString + "&pagecount=" + pageNo;
		}else{
			dataUrl = urlString + "?pagecount=" + pageNo + "&pagesize=" + 10;
		}
		
		System.out.println("dataUrl = " + dataUrl);
		return getJson(dataUrl);
	}
	/**
	 * 获得新闻数据的json信息
	 * @param urlString 新闻数据来源网址
	 * @param pageNo    不同页码查找新闻资料
	 * @return
	 * @throws Exception
	 */
	public static String getNewsJson(String urlString, 
			int pageNo, int timeOut) throws Exception {
		String dataUrl = "";
		
		//此处为判断是否含有pagesize
		if(urlString.contains("pagesize")){
			dataUrl = urlString + "&pagecount=" + pageNo;
		}else{
			dataUrl = urlString + "?pagecount=" + pageNo + "&pagesize=" + 10;
		}
		
		System.out.println("dataUrl = " + dataUrl);
		// The URL is built the same way as in the two-argument overload; timeOut is used as both
		// the connect and the read timeout, in milliseconds.
		return getJson(dataUrl, timeOut);
	}

	/**
	 * 获得新闻内容
	 * @param category
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public static String getNewsJson(Context context, NewsCategory category, int pageNo) throws Exception {
		String json = null;
		String pageCount = "&pagecount=";
		String url = null;
		String city = null;
		
		if (category != null) {
			// Cases are matched by value, so default only handles ids that have no case below,
			// even though it is listed first; it queries by the URL-encoded category name.
			switch (category.getNewsCategoryId()) {
			default:
				String categoryNameEncode = URLEncoder.encode(category.getNewsCategoryName());
				url = "http://n.newsfeed.example/proxy/news/category_news_4_app.jsp?pagesize=10"
				+ "&query=" 
				+ categoryNameEncode
				+ pageCount 
				+ pageNo;
				break;
			case -1://图片新闻推荐
				url = "http://n.newsfeed.example/proxy/news/pic_news_recommend_4_app.jsp?pagesize=10" +pageCount + pageNo;
				break;
			case -2://热搜新闻
				url = "http://n.newsfeed.example/proxy/news/hotsearch_news_4_app.jsp?pagesize=10" +pageCount + pageNo;
				break;
			case -4://新闻焦点
				url = "http://n.newsfeed.example/proxy/news/focus_news_4_app.jsp?pagesize=10" +pageCount + pageNo;
				break;
			case -5://收藏新闻
			    // Collected news comes from the local database as a Gson-serialized list; url
			    // stays null, so no request is made.
			    INewsCollectDao newsCollectItemDaoImpl = new NewsCollectDaoImpl(new DBHelper(context));
			    List<NewsItem> list = newsCollectItemDaoImpl.getCollectedNews(pageNo);
			    Gson gson = new Gson();
				json = gson.toJson(list);
			    break;
			case -3://本地新闻
				// Local news needs a context, a selected city and a city name; if any of them is
				// missing, url stays null and the method returns null.
				if (context != null) {
					ICityDao cityDao = new CityDaoImpl(new DBHelper(context));
					CityItem cityItem = cityDao.getSelectedCity();
					if (cityItem != null) {
						city = cityItem.getCityName();
						if (city != null) {
							String cityNameEncode = URLEncoder.encode(city);
							url = "http://n.newsfeed.example/proxy/news/local_news_4_app.jsp?pagesize=10" + pageCount + pageNo + "&city=" + cityNameEncode;
						}
					}
				}
				break;
			}
			// url is null for collected news and for local news without a city, so json keeps the
			// database result or stays null.
			if (url != null){
				System.out.println("获取数据的URL = " + url);
				json = getJson(url);
			}
		}
		// The result is null when category is null or when no URL was built.
		return json;
	}
	/**
	 * 搜索新闻
	 * @param searchType 0 为新闻搜索，1 为图片新闻搜索
	 * @param searchKey
	 * @param pageNo
	 * @return
	 * @throws Exception
	 */
	public static String getSearchNewsJson(int searchType,String searchKey, int pageNo) throws Exception {
		
		String pageCount = "&pagecount=";
		String url = null;
		// Only types 0 and 1 set an endpoint; both send the URL-encoded key with a page size of
		// 10.
		if (searchType == 0) {
			url = "http://n.newsfeed.example/proxy/news/query_news_4_app.jsp?pagesize=10" 
					+ pageCount + pageNo
					+ "&query=" + URLEncoder.encode(searchKey);
		}
		if (1 == searchType) {
			url = "http://n.newsfeed.example/proxy/news/pic_news_4_app.jsp?pagesize=10" 
					+ pageCount + pageNo
					+ "&query=" + URLEncoder.encode(searchKey);
		}
		return getJson(url);
	}
	
	/**
	 * 下载新闻页面
	 * @param news
	 */
	public static String downloadNews(NewsItem news) throws Exception {
		String dataString = null;
		// A null item yields null, and no request is made.
		if (news != null) {
			String newsDetailUrl = news.getNewsDetailUrl();
			System.out.println("news 的详情URL = " + newsDetailUrl);
			dataString = getJson(newsDetailUrl);
		}
		return dataString;
	}
	/**
	 * 下载相应新闻里的图片
	 * @param imageUrl
	 * @throws Exception
	 */
	public static boolean downloadImg(String imageUrl) throws Exception {
		boolean flag = false;
		URL url = new URL(imageUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();
			// The cache name is the MD5 of the URL plus .png, so the same URL always maps to the
			// same file.
			File file = new File(FileManager.getSaveImgFilePath(), 
					MD5.generate(imageUrl) + ".png");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// An existing file is kept and not downloaded again, but a 200 response still reports
			// success.
			if (!file.exists()) {
				FileOutputStream outputStream = new FileOutputStream(file);
				int len = 0;
				byte []buffer = new byte[1024];
				while(true){
					len = in.read(buffer);
					if(len==-1){
						break;
					}
					outputStream.write(buffer, 0, len);
				}
				outputStream.flush();
				outputStream.close();
				in.close();
			}
			flag = true;
			System.out.println("离线下载图片成功");
		}else if(responseCode == 500){
			System.out.println("服务器端正在维护……");
		}
		System.out.println("responseCode = " + responseCode);
		return flag;
	}
	/**
	 * 下载新闻详细的String
	 * @param newsDetailUrl
	 * @throws Exception
	 */
	public static void saveDownloadNewsFile(String newsDetailUrl, String dataString) throws Exception {
		// The file is named by the MD5 of the detail URL plus .html, so the page can be found
		// again from its URL.
		File file = new File(FileManager.getSaveUrlFilePath(), 
				MD5.generate(newsDetailUrl) + ".html");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// An existing file is never overwritten; a null dataString leaves an empty file.
		if (!file.exists()) {
			
			FileOutputStream outputStream = new FileOutputStream(file);
			
			if(dataString != null){
				outputStream.write(dataString.getBytes("UTF-8"));
			}
			outputStream.flush();
			outputStream.close();
		}
		System.out.println("离线下载网页成功");
	}
	/**
	 * Downloads the article HTML, caches each listed image, points the HTML at the local copies
	 * and then saves it with saveDownloadNewsFile. For a non-null item it returns true whatever
	 * each image result was; it returns false only for a null item.
	 */
	public static boolean downloadNewsContentAndImg(NewsItem news) throws Exception {
		boolean flag = false;
		if (news != null) {
			String newsImageUrl = news.getNewsImagesUrl();
			String dataString = downloadNews(news);
			// Image URLs arrive as one comma-separated string; a value of 10 characters or fewer
			// is treated as having no images.
			if (newsImageUrl != null && newsImageUrl.length() > 10) {
				String []tmp = newsImageUrl.split(",");
				for (int i = 0; i < tmp.length; i++) {
					int start = 0;
					System.out.println(tmp.length + " 在下载html时 要下载的图片数组 = " + newsImageUrl);
					String imageUrl = tmp[i];
					// Only entries that start with http and are longer than 10 characters are
					// fetched; the try keeps one failing image from stopping the rest.
					if (imageUrl != null && imageUrl.startsWith("http") && imageUrl.length() > 10) {
						try {
							boolean flag2 = downloadImg(imageUrl);
							if (flag2) {
								System.out.println("在下载html的同时图片下载成功" + imageUrl);
							} else {
								System.out.println("在下载html时图片下载失败" + imageUrl);
							}
							String oldString = imageUrl;
							
							// This is the local path the page will point to for this image.
							String newString = FileManager.getSaveImgFilePath() 
									+ MD5.generate(imageUrl) + ".png";
							
							if (dataString != null) {
								
								File imgFile = new File(newString);
								
								// The HTML is rewritten only if the image file exists locally.
								if (imgFile.exists()) {
									//匹配 <img ... /> 标签
									String imgPattern = "<\\s*img\\s+([^>]+)\\s*>";
									Pattern pattern1 = Pattern.compile(imgPattern, Pattern.CASE_INSENSITIVE);
									Matcher imgMatcher = pattern1.matcher(dataString);
									
									//匹配 src="..." 属性
									String srcPattern = "\\s*src\\s*=\\s*\"([^\"]?)\\s*\"";
									Pattern pattern2 = Pattern.compile(srcPattern, Pattern.CASE_INSENSITIVE);
									if(imgMatcher.find(start)) {};
									String tmpString = imgMatcher.group();
									System.out.println("匹配Img标签的内容 = " + tmpString);
									Matcher srcMatcher = pattern2.matcher(tmpString);
									if(srcMatcher.find()){
										System.out.println("start = " + start);
										System.out.println("匹配src属性内容 = " + srcMatcher.group());
										String srcString1 = " src=\"file://" + newString + "\"";
										String srcString2 = " src=\""+ "file:///android_asset/ic_default.png"+ "\"";
										
										dataString = dataString.replace(srcMatcher.group(), srcString2);
									}
									// Every occurrence of the remote URL is replaced with the
									// local path, so the saved page refers to the cached file.
									dataString = dataString.replace(oldString, newString);
								}
								System.out.println("imageUrl = " + imageUrl + " \nreplace dataString = " + dataString);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					flag = true;
				}
			} else {
				flag = true;	
			}
			// The page is saved even when dataString is null, which creates an empty file.
			saveDownloadNewsFile(news.getNewsDetailUrl(), dataString);
		}
		return flag;
	}
	
	/**
	 * 返回新闻的json信息，请求失败时返回 null
	 * @param urlString
	 * @param timeout
	 * @return
	 * @throws Exception
	 */
	public static String getJson(String urlString, int timeout) throws Exception {
		String json = null;
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// timeout is in milliseconds for both reading and connecting; 0 means no limit for
		// HttpURLConnection.
		conn.setReadTimeout(timeout);
		conn.setConnectTimeout(timeout);
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();

			// The body is decoded as UTF-8 and read in chunks of 1024 characters until end of
			// stream.
			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			
			char []buffer =new char[1024];
	        int len = 0;
	        StringBuffer sb = new StringBuffer();
	        while((len=isr.read(buffer))!=-1){
	            sb.append(buffer,0,len);
	        }
	        // The trimmed body is returned; any status other than 200 returns null, and a 500 also
	        // logs a maintenance notice.
	        json = sb.toString();
	        if(json != null){
	        	json = json.trim();
	        	return json;
	        }
		}else if(responseCode == 500){
			System.out.println("服务器端正在维护……");
		}
		System.out.println("responseCode = " + responseCode);
		return json;
	}
	/**
	 * Works like getJson(String, int) but uses the connection's default timeouts.
	 */
	public static String getJson(String urlString) throws Exception {
		String json = null;
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();

			InputStreamReader isr = new InputStreamReader(in, "UTF-8");
			
			char []buffer =new char[1024];
	        int len = 0;
	        StringBuffer sb = new StringBuffer();
	        while((len=isr.read(buffer))!=-1){
	            sb.append(buffer,0,len);
	        }
	        json = sb.toString();
	        if(json != null){
	        	json = json.trim();
	        	return json;
	        }
		}else if(responseCode == 500){
			System.out.println("服务器端正在维护……");
		}
		System.out.println("responseCode = " + responseCode);
		return json;
	}
}
