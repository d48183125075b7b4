/*
 * Presents a title and its items as one indexed sequence, as an adapter-style view over the list.
 */
package com.elraro.news.entity;

import java.util.ArrayList;

/**
 * 标题加条目列表，位置0为标题
 */

public class NewsTypeModel {
    private String title;
    private ArrayList<ListItemInfo> mList;

    public NewsTypeModel(String title) {
        this.title = title;
        mList = new ArrayList<>();
    }

    public void addItem(ListItemInfo listItemInfo) {
        mList.add(listItemInfo);
    }

    /**
     * With two added items, size() is 3, getItem(0) returns the title and getItem(2) returns
     * mList.get(1). Positions below 0 or at size() or above throw IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return position == 0 ? title : mList.get(position - 1);
    }

    public int size() {
        return mList.size() + 1;
    }

}
