package com.elraro.news.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List of the search tips for the text typed, one line each.
 */
public class SearchTipAdapter extends ArrayAdapter<String> {

    public SearchTipAdapter(Context context, List<String> tips) {
        super(context, android.R.layout.simple_list_item_1, tips);
    }
}
