package com.elraro.news.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elraro.news.R;

import java.util.List;

/**
 * The tags of an article, one cell each; getItem gives the tag text.
 */
public class NewsDetailTagAdapter extends ArrayAdapter<String> {

    public NewsDetailTagAdapter(Context context, List<String> tags) {
        super(context, R.layout.news_detail_tagitem, R.id.tagbutton, tags);
    }
}
