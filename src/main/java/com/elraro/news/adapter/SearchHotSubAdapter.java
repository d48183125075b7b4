package com.elraro.news.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elraro.news.R;

import java.util.List;

/**
 * Grid of hot subscription names, one tag cell each.
 */
public class SearchHotSubAdapter extends ArrayAdapter<String> {

    public SearchHotSubAdapter(Context context, List<String> names) {
        super(context, R.layout.news_detail_tagitem, R.id.tagbutton, names);
    }
}
