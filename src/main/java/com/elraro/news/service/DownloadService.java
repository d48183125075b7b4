/*
 * Saves news articles for offline reading. download fetches a detail page as UTF-8 text,
 * downloadImg stores an image under FileManager's image directory, and saveDownloadFile writes a
 * page under FileManager's page directory; each file is named by its URL's hashCode.
 * downloadNewsContentAndImg ties these together: it fetches the page, downloads each
 * comma-separated image, rewrites image references in the text, and finally saves the page. Files
 * that already exist are never overwritten, so the first saved copy for a URL is kept. Network
 * failures from download and downloadImg propagate as exceptions, except where the image loop
 * catches them.
 */
package com.elraro.news.service;

import com.elraro.news.cache.utils.FileManager;
import com.elraro.news.model.News;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadService {

	/**
	 * 下载文章内容
	 * @param news
	 * @return
	 * @throws Exception
	 */
	public String download(News news) throws Exception {
		// Stays null for null news or any status other than 200, so callers must handle a null
		// page.
		String html = null;
		if(news != null){
			//下载html
			String newsDetailUrl = news.getNewsDetailUrl();
			System.out.println("news 的详情URL = " + news.getNewsDetailUrl());
			URL url = new URL(newsDetailUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			int responseCode = conn.getResponseCode();
			StringBuffer sb = new StringBuffer();
			// Only 200 reads a body. 500 is logged and other codes simply fall through.
			if(responseCode == 200){
				InputStream in = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(in,"UTF-8");
				char[] buffer = new char[1024];
				while(true){
					int len = isr.read(buffer);
					if(len==-1){
						break;
					}else{
						sb.append(buffer, 0, len);
					}
				}
				html = sb.toString();
				html = html.trim();
			}else if(responseCode == 500){
				System.out.println("服务器端正在维护……");
			}
			System.out.println("responseCode = " + responseCode);
		}
		return html;
	}
	
	/**
	 * 保存下载文件
	 * @param newsDetailUrl
	 * @param html
	 * @throws Exception
	 */
	public void saveDownloadFile(String newsDetailUrl, String html) throws Exception{
		// The name comes from String.hashCode, so the same URL always maps to the same file; for
		// example, a URL whose hashCode is -123 becomes -123.html.
		File file = new File(FileManager.getSaveUrlFilePath(),newsDetailUrl.hashCode()+".html");
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		// An existing file is left unchanged. With null html, a new file is created empty.
		if(!file.exists()){
			FileOutputStream outputStream = new FileOutputStream(file);
			//存储UTF-8的编码
			if(html != null){
				outputStream.write(html.getBytes("UTF-8"));
			}
			outputStream.flush();
			outputStream.close();
		}
		System.out.println("离线下载网页成功");
	}
	
	/**
	 * 下载图片
	 * @param imageUrl
	 * @return
	 * @throws Exception
	 */
	public boolean downloadImg(String imageUrl) throws Exception{
		// True whenever the status was 200, even if the file already existed and nothing was
		// written.
		boolean ret = false;
		URL url = new URL(imageUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		int responseCode = conn.getResponseCode();
		if(responseCode == 200){
			InputStream in = conn.getInputStream();
			// Saved with a .png suffix whatever the image format. downloadNewsContentAndImg
			// rebuilds this path from the same hashCode to find the file.
			File file = new File(FileManager.getSaveImgFilePath(),imageUrl.hashCode()+".png");
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			if(!file.exists()){
				FileOutputStream outputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				while(true){
					int len = in.read(buffer);
					if(len==-1){
						break;
					}else{
						outputStream.write(buffer, 0, len);
					}
				}
				//flush和close缺一不可啊
				outputStream.flush();
				outputStream.close();
				//InputStream一定要关闭哟
				in.close();
			}
			ret = true;
			System.out.println("离线下载图片成功");
		}else if(responseCode == 500){
			System.out.println("服务器端正在维护……");
		}
		System.out.println("responseCode = " + responseCode);
		return ret;
	}
	
	/**
	 * 下载文章内容和图片
	 * @param news
	 * @throws Exception
	 */
	public boolean downloadNewsContentAndImg(News news) throws Exception{
		//下载完html
		boolean ret = false;
		// ret stays false for null news, where nothing is saved. It also stays false for an image
		// list made only of commas, because split returns an empty array and the loop never runs.
		if(news != null){
			//图片数组
			String newsImgUrl = news.getNewsImagesUrl();
			//html文本内容
			String html = this.download(news);
			
			// Image lists of ten characters or fewer count as no images, and ret is set true
			// without any image work.
			if(newsImgUrl != null && newsImgUrl.length()>10){
				String [] imgUrS = newsImgUrl.split(",");
				for(int i = 0;i<imgUrS.length;i++){
					// start is reset to 0 for each image, so find(start) below always scans from
					// the beginning of the current text and takes its first img tag.
					int start = 0;
					System.out.println(imgUrS.length + " 在下载html时 要下载的图片数组 = "+newsImgUrl);
					String imageUrl = imgUrS[i];
					// Entries that do not start with http, or are ten characters or fewer, are
					// skipped but still set ret.
					if(imageUrl!=null && imageUrl.startsWith("http") && imageUrl.length()>10){
						// An exception for one image, such as a failed download, is printed and
						// the loop moves on to the next entry.
						try {
							//下载新闻图片
							boolean flag = downloadImg(imageUrl);
							if(flag){
								System.out.println("在下载html的同时图片下载成功"+imageUrl);
							}else{
								System.out.println("在下载html时图片下载失败"+imageUrl);
							}
							String oldHtmlUrl = imageUrl;
							// The local path is the image directory string followed directly by
							// the hashCode name.
							String newHtmlUrl = FileManager.getSaveImgFilePath()+imageUrl.hashCode() +".png";
							//在下载完html之后替换html文本内容中的图片
							if(html!=null){
								File file = new File(newHtmlUrl);
								// The rewrite runs only when the image file exists, which includes
								// files saved by an earlier run.
								if(file.exists()){
									//匹配Img标签
									String regPat = "<\\s*img\\s+([^>]+)\\s*>";
									Pattern pattern = Pattern.compile(regPat,Pattern.CASE_INSENSITIVE);
									Matcher patternMatcher = pattern.matcher(html);
									//匹配Src属性
									String regSrc = "\\s*src\\s*=\\s*\"([^\"]?)\\s*\"";
									Pattern pattenWidth = Pattern.compile( regSrc, Pattern.CASE_INSENSITIVE);
									Matcher matcherWidth = null;
									patternMatcher.find(start);
									//匹配Img标签的内容
									String imgTagContent = patternMatcher.group();
									System.out.println("匹配Img标签的内容 = "+imgTagContent);
									matcherWidth = pattenWidth.matcher(imgTagContent);
									if (matcherWidth.find()){
										System.out.println("start = " + start);
										System.out.println("匹配src属性内容 = "+matcherWidth.group());
										//替换该属性
										String replace = " src=\"file://"+newHtmlUrl+"\"";
										// The second assignment replaces the first, so a matched
										// src is pointed at the bundled default image rather than
										// the saved file.
										replace = " src=\"file:///android_asset/ic_default.png"+"\"";
										// String.replace swaps every occurrence of the matched
										// text in the page, not only the one in this tag.
										html = html.replace(matcherWidth.group(), replace);
									}
									// Every literal occurrence of the remote URL in the page
									// becomes the local path; for example, an img src equal to
									// imageUrl now names the saved .png.
									html = html.replace(oldHtmlUrl, newHtmlUrl);
								}
								System.out.println("imageUrl = "+imageUrl +" \nreplace dataString = " + html);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ret =  true;
				}
			}else{
				ret = true;
			}
			
			//下载完html和图片之后将html文本内容写入文件
			this.saveDownloadFile(news.getNewsDetailUrl(), html);
		}
		return ret;
	}
	
}
