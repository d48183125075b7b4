/*
 * Static parsers that turn server JSON strings into model lists for news, cities, news categories,
 * hot words and weather, plus a helper that maps a month-day string to a weekday name. The news
 * parsers read a "news" array with org.json. When the category id is -5 they switch to Gson and
 * treat the whole string as a JSON array of NewsItem. Return rules differ by method: some give
 * null for null or empty input, others an empty list, and most of the throwing variants pass
 * malformed JSON up to the caller as an exception.
 */
package com.elraro.news.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.HotWordItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;
import com.elraro.news.model.WeatherItem;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Each element must have id, title, source, url, date and images, or getString throws into the
	 * catch below; upimg is optional and becomes "" when absent. Null input or an empty array
	 * returns null. If the first element fails, the size check after the loop is skipped, so an
	 * empty list comes back rather than null.
	 */
	public static List<NewsItem> handleNewsJson(String newsJson) {
		if (newsJson == null) {
			return null;
		}
		NewsItem news = null;
		List<NewsItem> data = null;
		try {
			data = new LinkedList<NewsItem>();
			JSONObject jsonObject = new JSONObject(newsJson);
			JSONArray jArray = jsonObject.getJSONArray("news");
			if (jArray == null) {
				return null;
			}
			int size = jArray.length();
			if (size <= 0) {
				return null;
			}

			JSONArray jImageArray = null;
			for (int i = 0; i < size; i++) {
				news = new NewsItem();
				news.upimg = jArray.getJSONObject(i).optString("upimg");
				news.setNewsId(jArray.getJSONObject(i).getString("id"));
				news.setNewsTitle(jArray.getJSONObject(i).getString("title"));
				news.setNewsSource(jArray.getJSONObject(i).getString("source"));
				news.setNewsDetailUrl(jArray.getJSONObject(i).getString("url") + "&st=1");
				news.setNewsPubDate(jArray.getJSONObject(i).getString("date"));
				// getString also accepts a nested array and yields its JSON text, so images works
				// whether it is stored as an array or as a string holding one.
				jImageArray = new JSONArray(jArray.getJSONObject(i).getString("images"));
				if (jImageArray != null) {
					if (jImageArray.length() > 0) {
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < jImageArray.length(); j++) {
							buffer.append(jImageArray.getString(j));
							buffer.append(",");
						}
						// Joins the entries with commas, so ["a.jpg","b.jpg"] becomes
						// "a.jpg,b.jpg". The length check guarantees a trailing comma exists to
						// delete; with an empty array the images URL stays unset.
						news.setNewsImagesUrl(buffer.deleteCharAt(buffer.length() - 1).toString());
					}
				}
				data.add(news);
			}
			if (data.size() == 0) {
				data = null;
			}
		} catch (Exception e) {
			// 解析出错时返回已解析出的部分
		}
		return data;
	}

	/**
	 * Unlike the one-argument version, a missing "news" key or an empty array yields an empty
	 * list, and elements lacking any required field are skipped instead of ending the parse. With
	 * a null category neither branch runs, and the result is an empty list. For id -5, Gson maps
	 * the whole string onto NewsItem fields, so those items get neither the "&st=1" suffix nor a
	 * news type.
	 */
	public static List<NewsItem> handleNewsJson(String newsJson, NewsCategory category) throws Exception {
		if (newsJson == null) {
			return null;
		}
		List<NewsItem> data = new LinkedList<NewsItem>();
		if (category != null && category.getNewsCategoryId() != -5) {
			JSONObject jsonObject = new JSONObject(newsJson);
			if (!jsonObject.has("news")) {
				return data;
			}
			JSONArray jArray = jsonObject.getJSONArray("news");

			/*======================================打印输出说明接口返回的新闻条数=================================*/
			System.out.println("jsonArray.length = " + jArray.length());
			/*======================================打印输出说明接口返回的新闻条数=================================*/

			if (jArray == null) {
				return data;
			}
			int size = jArray.length();
			if (size <= 0) {
				return data;
			}
			JSONArray jImageArray = null;
			JSONObject tmpJObject = null;
			for (int i = 0; i < size; i++) {
				// The has() checks must pass before any getString below, because getString throws
				// on a missing key and would abort the whole list.
				tmpJObject = jArray.getJSONObject(i);
				if (!(tmpJObject.has("id") && tmpJObject.has("title") && tmpJObject.has("source") && tmpJObject.has("url") && tmpJObject.has("date") && tmpJObject.has("images"))) {
					System.out.println("获取到的json数据格式有误");
					continue;
				}
				NewsItem news = new NewsItem();

				news.setNewsId(tmpJObject.getString("id"));
				news.setNewsTitle(tmpJObject.getString("title"));
				news.setNewsSource(tmpJObject.getString("source"));
				news.setNewsDetailUrl(tmpJObject.getString("url") + "&st=1");
				news.setNewsPubDate(tmpJObject.getString("date"));

				jImageArray = new JSONArray(tmpJObject.getString("images"));
				if (jImageArray != null) {
					if (jImageArray.length() > 0) {
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < jImageArray.length(); j++) {
							buffer.append(jImageArray.getString(j));
							buffer.append(",");
						}
						news.setNewsImagesUrl(buffer.deleteCharAt(buffer.length() - 1).toString());
					}
				}
				if (category != null) {
					news.setNewsType(category.getNewsCategoryId());
				}
				data.add(news);
			}
		} else if (category != null && category.getNewsCategoryId() == -5) {
			System.out.println("json ::::::" + newsJson);
			Gson gson = new Gson();
			Type type = new TypeToken<LinkedList<NewsItem>>() {
			}.getType();
			data = gson.fromJson(newsJson, type);
		}
		return data;
	}

	/**
	 * Same parsing as the NewsCategory overload, but it takes the id directly, so there is no
	 * null-category case. Every parsed item is tagged with newsCategoryId.
	 */
	public static List<NewsItem> handleNewsJson(String newsJson, int newsCategoryId) throws Exception {
		if (newsJson == null) {
			return null;
		}
		List<NewsItem> data = new LinkedList<NewsItem>();
		if (newsCategoryId != -5) {
			JSONObject jsonObject = new JSONObject(newsJson);
			if (!jsonObject.has("news")) {
				return data;
			}
			JSONArray jArray = jsonObject.getJSONArray("news");
			if (jArray == null) {
				return data;
			}
			int size = jArray.length();
			if (size <= 0) {
				return data;
			}
			JSONArray jImageArray = null;
			JSONObject tmpJObject = null;
			for (int i = 0; i < size; i++) {
				tmpJObject = jArray.getJSONObject(i);
				if (!(tmpJObject.has("id") && tmpJObject.has("title") && tmpJObject.has("source") && tmpJObject.has("url") && tmpJObject.has("date") && tmpJObject.has("images"))) {
					System.out.println("获取到的json数据格式有误");
					continue;
				}
				NewsItem news = new NewsItem();

				news.setNewsId(tmpJObject.getString("id"));
				news.setNewsTitle(tmpJObject.getString("title"));
				news.setNewsSource(tmpJObject.getString("source"));
				news.setNewsDetailUrl(tmpJObject.getString("url") + "&st=1");
				news.setNewsPubDate(tmpJObject.getString("date"));

				jImageArray = new JSONArray(tmpJObject.getString("images"));
				if (jImageArray != null) {
					if (jImageArray.length() > 0) {
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < jImageArray.length(); j++) {
							buffer.append(jImageArray.getString(j));
							buffer.append(",");
						}
						news.setNewsImagesUrl(buffer.deleteCharAt(buffer.length() - 1).toString());
					}
				}
				news.setNewsType(newsCategoryId);
				data.add(news);
			}
		} else if (newsCategoryId == -5) {
			System.out.println("json ::::::" + newsJson);
			Gson gson = new Gson();
			Type type = new TypeToken<LinkedList<NewsItem>>() {
			}.getType();
			data = gson.fromJson(newsJson, type);
		}
		return data;
	}

	/**
	 * Flattens province_city_info[*].cities[*] into one list in document order, dropping the
	 * province level. Each city also gets a pinyin spelling from PinYinUtils.converterToSpell. A
	 * missing key anywhere throws to the caller.
	 */
	public static List<CityItem> handleCityJson(String citysJson) throws Exception {
		if (citysJson == null) {
			return null;
		}
		List<CityItem> data = null;
		JSONObject jsonObject = new JSONObject(citysJson);
		JSONArray jArray = jsonObject.getJSONArray("province_city_info");
		System.out.println("jArray.length() = " + jArray.length());
		if (jArray == null) {
			return null;
		}
		data = new LinkedList<CityItem>();
		CityItem city = null;
		String cityName = null, cityCode = null;
		JSONArray jsonCitysArray = null;
		for (int i = 0; i < jArray.length(); i++) {

			jsonCitysArray = jArray.getJSONObject(i).getJSONArray("cities");
			for (int j = 0; j < jsonCitysArray.length(); j++) {
				city = new CityItem();
				cityName = jsonCitysArray.getJSONObject(j).getString("city_name");
				cityCode = jsonCitysArray.getJSONObject(j).getString("city_code");
				if (cityName == null) {
					continue;
				}
				city.setCityCode(cityCode);
				city.setCityName(cityName);
				city.setCityPinYinName(PinYinUtils.converterToSpell(cityName));
				data.add(city);
				System.out.println("cityName = " + cityName + "  cityCode = " + cityCode);
			}
		}
		return data;
	}

	/**
	 * Ids come from array position rather than the JSON, so the first catalog gets 1, the second
	 * 2, and reordering catalogs on the server changes every id. Each category also gets a fixed
	 * note and the current time in milliseconds as a decimal string for its add date.
	 */
	public static List<NewsCategory> handleNewsCategoryJson(String newsCataJson) throws Exception {
		if (newsCataJson == null) {
			return null;
		}
		List<NewsCategory> data = new LinkedList<NewsCategory>();
		JSONObject jsonObject = new JSONObject(newsCataJson);
		JSONArray jArray = jsonObject.getJSONArray("catalogs");
		if (jArray == null) {
			return data;
		}
		NewsCategory nCategory = null;
		for (int i = 0; i < jArray.length(); i++) {
			nCategory = new NewsCategory();
			nCategory.setNewsCategoryId(i + 1);
			nCategory.setNewsCategoryName(jArray.getJSONObject(i).getString("mainCategory"));
			nCategory.setNewsCategoryNote("示例新闻");
			nCategory.setNewsCategoryAddDate(new StringBuilder(String.valueOf(new Date().getTime())).toString());
			data.add(nCategory);
		}
		return data;
	}

	/**
	 * Always returns null whatever the input; getWeatherItems is the method here that builds
	 * WeatherItem lists.
	 */
	public static List<WeatherItem> handleWeatherJson(String weatherJson) throws Exception {
		return null;
	}

	// 热词解析
	public static List<HotWordItem> handleHotWordJson(String hotWordJson) throws Exception {
		// Stays null when "words" is missing or empty, so callers must null-check; otherwise each
		// string becomes one HotWordItem stamped with the current millisecond time.
		List<HotWordItem> data = null;
		JSONObject jo = new JSONObject(hotWordJson);
		if (jo.has("words")) {
			JSONArray ja = jo.getJSONArray("words");
			if (ja != null) {
				if (ja.length() > 0) {
					data = new LinkedList<HotWordItem>();
					for (int i = 0; i < ja.length(); i++) {
						HotWordItem hotWord = new HotWordItem();
						hotWord.setHotWordAddDate(new StringBuilder(String.valueOf(new Date().getTime())).toString());
						hotWord.setHotWordName(ja.getString(i));
						hotWord.setHotWordNote("热词");
						data.add(hotWord);
					}
				}
			}
		} else {
			System.out.println("获取数据接口错误，和后台服务器端联系");
		}
		return data;
	}

	/**
	 * Expects a top-level JSON array. Entries that are not objects are skipped, and missing week,
	 * weather or temperature fields become "". Malformed JSON returns null, while "[]" returns an
	 * empty list.
	 */
	public static LinkedList<WeatherItem> getWeatherItems(String weatherString) {
		if (weatherString == null) {
			return null;
		}
		LinkedList<WeatherItem> mlist = null;
		WeatherItem item = null;
		try {
			JSONArray jsonArray = new JSONArray(weatherString);
			if (jsonArray != null) {
				mlist = new LinkedList<WeatherItem>();
			} else {
				return null;
			}
			JSONObject jsonObject = null;
			String dayImgName = null, week = null, dayWeather = null, temperature = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					item = new WeatherItem();
					// The default only covers a missing key; the isEmpty check also covers a key
					// present with an empty value, so both fall back to "d_53.png".
					dayImgName = jsonObject.optString("weatherPic", "d_53.png");
					if (TextUtils.isEmpty(dayImgName)) {
						dayImgName = "d_53.png";
					}
					week = jsonObject.optString("week");
					dayWeather = jsonObject.optString("weather");
					temperature = jsonObject.optString("temperature");
					item.week = week;
					item.dayImgName = dayImgName;
					item.dayWeather = dayWeather;
					item.temperature = temperature;
					mlist.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mlist = null;
		}
		return mlist;
	}
	
	/**
	 * The date must match the pattern below without its year part, for example "03月05日". The
	 * current year is prefixed, so it parses as 5 March of this year. Any parse error prints a
	 * stack trace and returns null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getWeek(final String date) {
		String weekText = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			String[] weekAt = new String[] {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
			Date d = sdf.parse(Calendar.getInstance().get(Calendar.YEAR) + "年" + date);
			Calendar ca = Calendar.getInstance();
			ca.setTime(d);
			int week = ca.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
			// weekAt; a Wednesday gives 4 and weekAt[3].
			weekText = weekAt[week - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weekText;
	}

}
