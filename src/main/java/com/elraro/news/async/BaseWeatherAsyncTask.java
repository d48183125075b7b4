/*
 * Downloads weather JSON off the UI thread, reduces it to the array under data.weather_data, and
 * hands the parsed items to a subclass on the UI thread. doInBackground calls
 * getWeatherJsonArrayString with the first parameter as the URL and turns each kind of failure
 * into a string starting with "exception_". onPostExecute recognises that prefix, caches
 * successful results in the activity's private shared preferences, and always ends in
 * onTaskFinish. The response's date field is stored in the same preferences as a side effect while
 * fetching.
 */
package com.elraro.news.async;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elraro.news.model.WeatherItem;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWeatherAsyncTask extends AsyncTask<String, Void, String> {
	/**
	 * All sentinel results share the "exception_" prefix that onPostExecute tests for, so they are
	 * never parsed as weather data.
	 */
	protected static final String EXCEPTION_TIME_OUT = "exception_time_out";
	protected static final String EXCEPTION_URL_INVALIDATED = "exception_url_invalidated";
	protected static final String EXCEPTION_IO = "exception_io";
	protected static final String EXCEPTION_JSON = "exception_json";

	private Activity activity;

	public BaseWeatherAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {

		String weaterList = null;
		try {
			// Only params[0] is read; it must be the full request URL.
			weaterList = getWeatherJsonArrayString(params[0]);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			weaterList = EXCEPTION_TIME_OUT;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			weaterList = EXCEPTION_URL_INVALIDATED;
		} catch (IOException e) {
			e.printStackTrace();
			weaterList = EXCEPTION_IO;
		} catch (JSONException e) {
			e.printStackTrace();
			weaterList = EXCEPTION_JSON;
		}

		return weaterList;
	}

	@Override
	protected void onPostExecute(String result) {
		LinkedList<WeatherItem> weatherItems = null;
		// A null result (a non-200 status, or missing data or array) and any sentinel both skip
		// the preference updates and yield null items.
		if (result != null && !result.startsWith("exception_")) {
			weatherItems = JsonUtils.getWeatherItems(result);
			// A successful parse stores the raw array string along with the time it was stored; a
			// failed parse removes both keys, so older data is not kept beside an unusable
			// response.
			if (weatherItems != null) {
				activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("weather_data", result).commit();
				activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putLong("last_update_weather_time", System.currentTimeMillis()).commit();
				for (WeatherItem e : weatherItems) {
				}
			} else {
				activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().remove("weather_data").commit();
				activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().remove("last_update_weather_time").commit();
			}
		}
		// Called for every outcome, with null whenever no items were produced.
		onTaskFinish(weatherItems);
	}

	public abstract void onTaskFinish(LinkedList<WeatherItem> weatherItems);

	public String getWeatherJsonArrayString(String weatherListUrl) throws MalformedURLException, SocketTimeoutException, IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(weatherListUrl).openConnection();
		// The connect and read phases each have a limit, of 20 seconds.
		connection.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
		connection.setReadTimeout(20000);
		try {
			if (connection.getResponseCode() == 200) {
				// The body is read as UTF-8 in 1024-char chunks until read returns -1.
				StringBuffer sBuffer = new StringBuffer();
				InputStream in = connection.getInputStream();

				try {
					InputStreamReader reader = new InputStreamReader(in, "UTF-8");
					char[] buffer = new char[1024];
					int len = -1;
					while (true) {
						len = reader.read(buffer);
						if (len == -1)
							break;
						sBuffer.append(buffer, 0, len);
					}
				} finally {
					in.close();
				}

				JSONObject object = new JSONObject(sBuffer.toString());
				if (object != null) {
					// getString throws JSONException when "date" is missing, which doInBackground
					// maps to EXCEPTION_JSON before any array is read.
					String currentDate = object.getString("date");
					Log.e("currentDate.........", currentDate);
					activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("current_date", currentDate).commit();

					JSONObject jsonObject = object.optJSONObject("data");
					if (jsonObject != null) {
						JSONArray jsonArray = jsonObject.optJSONArray("weather_data");
						// optJSONObject and optJSONArray return null for missing keys, so a
						// response without data or weather_data yields null rather than an
						// exception.
						return jsonArray != null ? jsonArray.toString() : null;
					}

				}

			}
		} finally {
			// The disconnect in finally runs on success, on a null return and on thrown exceptions
			// alike.
			connection.disconnect();
		}

		return null;
	}

}
