package com.elraro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.SubscriptionItem;
import com.elraro.news.entity.TagEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Grid of the subscribed channels, built on the recommendation grid's list handling. The channel
 * open on the home page is highlighted, and in edit mode (show_sc_imagev) every removable channel
 * shows its delete mark. Each add, remove or move is saved as the current tag list at once. The second
 * constructor only keeps a list of subscription rows for the older channel table.
 */
public class DragAdapter extends RecommendPlatformAdapter {
    private Context context;
    private int selectPosition = -1;
    private boolean isListChanged;
    private List<SubscriptionItem> subscriptionList;
    public boolean show_sc_imagev;

    public DragAdapter(Context context, ArrayList<TagEntity> channelList, int selectPosition) {
        super(context, channelList);
        this.context = context;
        this.selectPosition = selectPosition;
    }

    public DragAdapter(Context context, ArrayList<SubscriptionItem> subscriptionList) {
        super(context, new ArrayList<TagEntity>());
        this.context = context;
        this.subscriptionList = subscriptionList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_sub_tagitem, null);
        TextView itemText = (TextView) view.findViewById(R.id.tagbutton);
        ImageView deleteImage = (ImageView) view.findViewById(R.id.list_sc);
        itemText.setBackgroundResource(R.drawable.edit_text_normer);
        itemText.setText(getItem(position).getName());
        if (position == selectPosition) {
            itemText.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The fixed channels at the head of the list cannot be removed, so they get no mark.
        boolean removable = position >= NewsTagManager.getNewsTagPartOne().size();
        deleteImage.setVisibility(show_sc_imagev && removable ? View.VISIBLE : View.GONE);
        if ((!isVisible && position == getCount() - 1) || position == remove_position) {
            itemText.setText("");
            deleteImage.setVisibility(View.GONE);
        }
        return view;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List getChannnelLst() {
        return subscriptionList != null ? subscriptionList : channelList;
    }

    @Override
    public void addItem(TagEntity channel) {
        super.addItem(channel);
        saveChannels();
    }

    public void addItem(SubscriptionItem item) {
        subscriptionList.add(item);
    }

    @Override
    public synchronized void remove() {
        if (remove_position != -1) {
            super.remove();
            saveChannels();
        }
    }

    /** Removes every row of the list whose name is the given one, ignoring case. */
    public void remove(List<SubscriptionItem> list, String name) {
        for (Iterator<SubscriptionItem> it = list.iterator(); it.hasNext(); ) {
            if (it.next().name.equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    /** Moves the channel at from to the place of the one at to (those between shift by one) and saves the list. */
    public void exchange(int from, int to) {
        channelList.add(to, channelList.remove(from));
        if (selectPosition == from) {
            selectPosition = to;
        } else if (from < selectPosition && to >= selectPosition) {
            selectPosition--;
        } else if (from > selectPosition && to <= selectPosition) {
            selectPosition++;
        }
        notifyDataSetChanged();
        saveChannels();
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    public void setListChanged(boolean isListChanged) {
        this.isListChanged = isListChanged;
    }

    /** Stores the list as the current tags, uploads it and tells the home page to rebuild. */
    private void saveChannels() {
        NewsTagManager.writeFile(context, channelList);
        NewsTagManager.updateNewsTag(context);
        NewsTagManager.setJpushTag(context);
        context.sendBroadcast(new Intent("com.elraro.refresh.tag"));
    }
}
