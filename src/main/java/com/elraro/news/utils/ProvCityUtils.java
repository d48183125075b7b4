/*
 * Maps a weather city code to a Chinese province name using the first two digits of the code.
 */
package com.elraro.news.utils;

/**
 * 描述：根据天气中的城市code，来确定地理位置的省份
 */
public class ProvCityUtils {

	/**
	 * 根据cityCode来确定归属省份
	 * @param cityCode
	 */
	public static String getProvName(String cityCode) {
		// 北京 is the fallback, returned when no prefix below matches.
		String prov = "北京";
		String beijing = "101";
		
		// Because of the 101 prefix, the branches below test the first two digits of the given
		// code: "2801" becomes "1012801", matches 10128 and yields 广东. A null code becomes
		// "101null" and falls back to 北京.
		cityCode = beijing + cityCode;
		
		// Prefixes are checked in order from 01 to 34 and the first match wins; codes starting
		// with 00, 35 or higher, or a non-digit, fall through to the default.
		if (cityCode.startsWith("10101")) {
			prov = "北京";
		}else if (cityCode.startsWith("10102")) {
			prov = "上海";
		}else if(cityCode.startsWith("10103")){
			prov = "天津";
		}else if(cityCode.startsWith("10104")){
			prov = "重庆";
		}else if(cityCode.startsWith("10105")){
			prov = "黑龙江";
		}else if(cityCode.startsWith("10106")){
			prov = "吉林";
		}else if(cityCode.startsWith("10107")){
			prov = "辽宁";
		}else if(cityCode.startsWith("10108")){
			prov = "内蒙古";
		}else if(cityCode.startsWith("10109")){
			prov = "河北";
		}else if(cityCode.startsWith("10110")){
			prov = "山西";
		}else if(cityCode.startsWith("10111")){
			prov = "陕西";
		}else if(cityCode.startsWith("10112")){
			prov = "山东";
		}else if(cityCode.startsWith("10113")){
			prov = "新疆";
		}else if(cityCode.startsWith("10114")){
			prov = "西藏";
		}else if(cityCode.startsWith("10115")){
			prov = "青海";
		}else if(cityCode.startsWith("10116")){
			prov = "甘肃";
		}else if(cityCode.startsWith("10117")){
			prov = "宁夏";
		}else if(cityCode.startsWith("10118")){
			prov = "河南";
		}else if(cityCode.startsWith("10119")){
			prov = "江苏";
		}else if(cityCode.startsWith("10120")){
			prov = "湖北";
		}else if(cityCode.startsWith("10121")){
			prov = "浙江";
		}else if(cityCode.startsWith("10122")){
			prov = "安徽";
		}else if(cityCode.startsWith("10123")){
			prov = "福建";
		}else if(cityCode.startsWith("10124")){
			prov = "江西";
		}else if(cityCode.startsWith("10125")){
			prov = "湖南";
		}else if(cityCode.startsWith("10126")){
			prov = "贵州";
		}else if(cityCode.startsWith("10127")){
			prov = "四川";
		}else if(cityCode.startsWith("10128")){
			prov = "广东";
		}else if(cityCode.startsWith("10129")){
			prov = "云南";
		}else if(cityCode.startsWith("10130")){
			prov = "广西";
		}else if(cityCode.startsWith("10131")){
			prov = "海南";
		}else if(cityCode.startsWith("10132")){
			prov = "香港";
		}else if(cityCode.startsWith("10133")){
			prov = "澳门";
		}else if(cityCode.startsWith("10134")){
			prov = "台湾";
		}
		
		return prov;
	}
	
}
