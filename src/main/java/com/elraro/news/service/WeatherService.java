/*
 * Fetches weather data for one city, building the address from a caller-supplied base and the city
 * code. It returns the UTF-8 body trimmed, or null when the status is not 200. Connect and read
 * timeouts limit how long the caller can block.
 */
package com.elraro.news.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeatherService {
	

	/**
	 * 获取天气JSON数据
	 * @param url
	 * @param cityCode
	 * @return
	 * @throws Exception
	 * @throws IOException
	 */
	public String getWeatherJson(String url,String cityCode) throws Exception,IOException{
		String json = null;
		// The base is joined directly to the code and ".html", so it must end where the code
		// belongs; for example, a base ending in a slash and code 101 gives a path ending in
		// /101.html.
		URL u = new URL(url+cityCode+".html");
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		//设置连接超时为5秒      
        conn.setConnectTimeout(5000);   
        //设置读取超时为2秒      
        conn.setReadTimeout(2000);   
		// A timeout or refused connection here propagates as an IOException.
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(in,"UTF-8");
			char[] buffer = new char[1024];
			StringBuffer sb = new StringBuffer();
			// The reader and connection are closed in finally even if a read times out.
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
