/*
 * Keeps one process-wide holder for an Android Context and several maps keyed by string. The
 * getters return the live maps, so any caller that changes them changes the state seen by every
 * other caller of getInstance().
 */
package com.elraro.news.entity;

import android.content.Context;

import java.util.HashMap;

public class NewsCommonData {
    /**
     * Stays null until the first getInstance() call, which creates the only instance.
     */
    private static NewsCommonData instance = null;
    private Context context;
    /**
     * 表示下拉上拉刷新状态
     */
    private HashMap<String, Integer> isNewsUp = new HashMap<>();
    /**
     * 列表是否加载
     */
    private HashMap<String, Boolean> isLoaded = new HashMap<>();
    private HashMap<String, String> repeatChannel = new HashMap<>();
    /**
     * These two maps have getters but no setters, so they are only changed in place.
     */
    private HashMap<String, Boolean> isUp = new HashMap<>(), isDown = new HashMap<>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NewsCommonData getInstance() {
        if (instance == null) {
            instance = new NewsCommonData();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public HashMap<String, Integer> getIsNewsUp() {
        return isNewsUp;
    }

    /**
     * Replaces the whole map, so callers that still hold the old map from the getter keep reading
     * stale data.
     */
    public void setIsNewsUp(HashMap<String, Integer> isNewsUp) {
        this.isNewsUp = isNewsUp;
    }

    public HashMap<String, Boolean> getIsLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(HashMap<String, Boolean> isLoaded) {
        this.isLoaded = isLoaded;
    }

    public HashMap<String, String> getRepeatChannel() {
        return repeatChannel;
    }

    public void setRepeatChannel(HashMap<String, String> repeatChannel) {
        this.repeatChannel = repeatChannel;
    }

    public HashMap<String, Boolean> getIsUp() {
        return isUp;
    }

    public HashMap<String, Boolean> getIsDown() {
        return isDown;
    }
}
