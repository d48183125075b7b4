/*
 * Supplies a list or grid widget with one tag label per TagEntity, drawn from a private copy of
 * the given list. Each row inflates the tag item layout, applies the normal edit-text background,
 * shows the entity's name and hides the row's extra icon.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsTagAdapter extends BaseAdapter{
    private Context context;
    private TextView item_text;

    ImageView list_sc_imagev;
    boolean isVisible = true;
    public int remove_position = -1;
    public List<TagEntity> channelList;

    public NewsTagAdapter(Context context, List<TagEntity> channelList) {
        this(context, channelList, 0);
    }

    public NewsTagAdapter(Context context, List<TagEntity> channelList, int pos) {
        this.context = context;
        // Copies the entries into a new ArrayList, so later adds or removes on the caller's list
        // leave this adapter unchanged; a null argument throws here.
        this.channelList = new ArrayList<TagEntity>();
        for (int i = 0; i < channelList.size(); i++) {
            this.channelList.add(channelList.get(i));
        }
    }

    @Override
    public int getCount() {
        return (channelList == null ? 0 : channelList.size());
    }

    @Override
    public TagEntity getItem(int position) {
        // Returns null only for a null or empty list; any other out-of-range position makes get
        // throw IndexOutOfBoundsException.
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, so convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.more_sub_tagitem, null);
        item_text = (TextView) view.findViewById(R.id.tagbutton);
        item_text.setBackground(context.getResources().getDrawable(
                R.drawable.edit_text_normer));

        list_sc_imagev = (ImageView) view.findViewById(R.id.list_sc);
        TagEntity channel = getItem(position);
        item_text.setText(channel.getName());
        list_sc_imagev.setVisibility(View.GONE);
        return view;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }


}
