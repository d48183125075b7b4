/*
 * Downloads the list of news categories from the proxy and returns the UTF-8 body trimmed, or null
 * when the status is not 200.
 */
package com.elraro.news.service;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NewsCategoryService {

	/**
	 * 获取类别Json数组
	 * @return
	 * @throws Exception
	 */
	public String getNewsCategoryJson() throws Exception{
		String json = null;
		URL url = new URL("http://n.elraro.com/proxy/news/categorys_news_4_app.jsp");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A connection failure here propagates to the caller as an exception.
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(in,"UTF-8");
			char[] buffer = new char[1024];
			StringBuffer sb = new StringBuffer();
			try {
			while(true){
				int len = isr.read(buffer);
				if(len==-1){
					break;
				}else{
					sb.append(buffer, 0, len);
				}
			}
			} finally {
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
