/*
 * Keeps shared joke state in one lazily created instance: the current and default picture lists, a
 * stored Context, and three string-keyed flag maps. The getters return the live lists and maps, so
 * a change made by one caller is seen by every other.
 */
package com.elraro.news.entity;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class JokeData {
	private static JokeData instance = null;

	private Context context;

	private List<JokeInfo> picsItems;
	private List<JokeInfo> defaultPicsItems;
	/**
	 * Created eagerly. getIsFavMap also recreates it if it is null, and no setter exists for it.
	 */
	private HashMap<String, Boolean> isFavMap = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> isUp = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> isDown = new HashMap<String, Boolean>();

	private JokeData() {

	}

	public static JokeData getInstance() {
		if (instance == null) {
			instance = new JokeData();
		}

		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<JokeInfo> getPicsItems() {
		return picsItems;
	}

	public void setPicsItems(List<JokeInfo> picsItems) {
		this.picsItems = picsItems;
	}

	public HashMap<String, Boolean> getIsFavMap() {
		if (isFavMap == null) {
			isFavMap = new HashMap<String, Boolean>();
		}
		return isFavMap;
	}

	public List<JokeInfo> getDefaultPicsItems() {
		return defaultPicsItems;
	}

	public void setDefaultPicsItems(List<JokeInfo> defaultPicsItems) {
		this.defaultPicsItems = defaultPicsItems;
	}

	public HashMap<String, Boolean> getIsUp() {
		return isUp;
	}

	/**
	 * The setters replace the whole map rather than merging into it.
	 */
	public void setIsUp(HashMap<String, Boolean> isUp) {
		this.isUp = isUp;
	}

	public HashMap<String, Boolean> getIsDown() {
		return isDown;
	}

	public void setIsDown(HashMap<String, Boolean> isDown) {
		this.isDown = isDown;
	}

}
