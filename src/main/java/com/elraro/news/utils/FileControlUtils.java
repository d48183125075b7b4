/*
 * Reads cached text data, parses it into maps or numbered lists, and copies streams.
 * getStringFromFile loads a file under the device data directory into a string, which the two
 * getStringList overloads split line by line, skipping lines that start with "##"; results go into
 * caller-supplied collections rather than being returned. A single shared instance is exposed
 * through getInstance, and copyFile is a static helper that closes both streams.
 */
package com.elraro.news.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Description: 文件读取类
 */
public class FileControlUtils {
	
	/**
	 * Created eagerly at class load; the class has no instance fields, so sharing the one instance
	 * carries no state.
	 */
	private static FileControlUtils fileControlUtils = new FileControlUtils();
	
	public static FileControlUtils getInstance(){
		return fileControlUtils;
	}
	
	/**
	 * 根据strdata获取相应数据
	 * @param strdata
	 * @param map
	 */
	public void getStringList(String strdata, Map<String, String> map) {
		
		StringReader sr = null;
		LineNumberReader lr = null;
		
		try {
			String cacheStr = null;
			sr = new StringReader(strdata);
			lr = new LineNumberReader(sr);
			while ((cacheStr = lr.readLine()) != null) {
				if (cacheStr != null && !cacheStr.startsWith("##")) {
					String[] strarr =cacheStr.split("#=#");
					// Lines without the separator are dropped; for "title#=#News#=#x" the key is
					// "title" and the value "News", later fields are ignored, and a repeated key
					// overwrites the earlier value.
					if (strarr.length >= 2) {
						map.put(strarr[0], strarr[1]);
					}
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(sr!=null){
					sr.close();
				}
				if(lr!=null){
					lr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 根据所给的字符串读取相应的整体数据
	 * @param dataStr
	 * @param list1
	 * @param list2
	 * @param list3
	 * @param list4
	 * @param list5
	 */
	public void getStringList(String dataStr, List<String> list1, List<String> list2, List<String> list3,
			List<String> list4, List<String> list5) {
		
		StringReader sr = null;
		LineNumberReader lr = null;
		
		try {
			String cacheStr = null;
			sr = new StringReader(dataStr);
			lr = new LineNumberReader(sr);
			while ((cacheStr = lr.readLine()) != null) {
				if (cacheStr != null && !cacheStr.startsWith("##")) {
					// 按行首数字 1-5 分到对应的列表
					if (cacheStr.startsWith("1")) {
						list1.add(cacheStr);
					} else if (cacheStr.startsWith("2")) {
						list2.add(cacheStr);
					} else if (cacheStr.startsWith("3")) {
						list3.add(cacheStr);
					} else if (cacheStr.startsWith("4")) {
						list4.add(cacheStr);
					} else if (cacheStr.startsWith("5")) {
						list5.add(cacheStr);
					}
				}

			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(sr!=null){
					sr.close();
				}
				if(lr!=null){
					lr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
	

	/**
	 * 从数据目录下读取mainData.data 数据
	 * @return String
	 */
	public String getMainStringFromFile(){
		// getStringFromFile joins this path onto Environment.getDataDirectory() rather than using
		// it as an absolute path.
		return getStringFromFile("/data/com.elraro.news/datacache/mainData.data");
	}
	
	/**
	 * 读取数据目录下指定路径文件的内容
	 * @param path
	 * @return
	 */
	public String getStringFromFile(String path) {
		StringBuffer sb = new StringBuffer();
		//读取文件中的数据
		File file = new File(Environment.getDataDirectory(), path);
		FileInputStream fos = null;
		try {
			// A missing file or a read error is only logged and the caller gets an empty string;
			// bytes are decoded with the platform default charset by bos.toString().
			fos = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = fos.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			sb.append(bos.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 输入流和目标流相互写, 且结束时关闭这两个流. 若流为不存在, 则返回false
	 * 
	 * @param in
	 * @param out
	 * @return 两个流都不为空时返回true
	 */
	public static boolean copyFile(InputStream in, OutputStream out) throws Exception {
		// If either stream is null, nothing is read or closed and false is returned.
		if (in!= null&&out!=null) {
			byte[] buffer = new byte[1024];
			int len = -1;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
			} finally {
				// The nested finally blocks close out before in, and in is still closed when
				// closing out throws; a read or write error propagates to the caller after both
				// closes.
				try {
					out.close();
				} finally {
					in.close();
				}
			}
			return true;
		}
		return false;
	}
	
	
}
