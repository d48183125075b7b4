/*
 * Supplies a widget with "＋"-prefixed tag labels for recommended channels, and greys out any that
 * the user already has or that match the current city. The adapter works on the caller's list
 * directly, so addItem and remove change that list too. Removal is two-step: setRemove marks a
 * position whose label is blanked on redraw, then remove deletes that entry and clears the mark.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

public class RecommendPlatformAdapter extends BaseAdapter {
    private Context context;
    private TextView item_text;

    boolean isVisible = true;
    /**
     * -1 means no entry is marked for removal.
     */
    public int remove_position = -1;
    private boolean isSameClick;
    public List<TagEntity> channelList;
    private int textHeight;
    ArrayList<TagEntity> userChannelList = new ArrayList<TagEntity>();

    public RecommendPlatformAdapter(Context context, List<TagEntity> channelList) {
        this.context = context;
        this.channelList = channelList;
        // The user's current tags are read once here and compared by name in every getView call.
        userChannelList = NewsTagManager.getCurrentNewsTag(context);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // Twice a 20sp size in pixels, e.g. scaledDensity 2.0 gives 80.
        textHeight = (int) (density * 20 * 2);
    }

    @Override
    public int getCount() {
        return (channelList == null ? 0 : channelList.size());
    }

    @Override
    public TagEntity getItem(int position) {
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_detail_tagitem, null);
        item_text = (TextView) view.findViewById(R.id.tagbutton);
        TagEntity channel = getItem(position);
        item_text.setText("＋" + channel.getName());
        // A user tag with the same name, or a name equal to the current city, disables the label
        // and tags the view with the channel name; the non-matching iterations only rewrite the
        // same text, so a match is never undone.
        for (int i = 0; i < userChannelList.size(); i++) {
            if (userChannelList.get(i).getName().equals(channel.getName())
                    || channel.getName().equals(GeoInfo.getInstance().getCity(true))) {
                item_text.setText("＋" + channel.getName());
                item_text.setClickable(false);
                item_text.setEnabled(false);
                view.setTag(channel.getName());
            } else {
                item_text.setText("＋" + channel.getName());
            }
        }
        // Repeats the city check outside the loop so the city tag is disabled even when the user
        // has no tags.
        if (channel.getName().equals(GeoInfo.getInstance().getCity(true))) {
            item_text.setClickable(false);
            item_text.setEnabled(false);
            view.setTag(channel.getName());
        }
        // With visibility off, the last position shows an empty label.
        if (!isVisible && (position == -1 + channelList.size())) {
            item_text.setText("");
        }
        if (remove_position == position) {
      
            item_text.setText("");
            
        }
        return view;
    }

    /**
     * Returns the isSameClick flag whatever position is passed.
     */
    public Boolean hasTags(int postion) {
        return isSameClick;
    }

    
    public List<TagEntity> getChannnelLst() {
        return channelList;
    }

    public void addItem(TagEntity channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public synchronized void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public synchronized void remove() {
        // Deletes the marked entry, e.g. after setRemove(3) the fourth item is removed, then
        // resets the mark to -1 so a repeated call does nothing.
        if (remove_position != -1) {
            channelList.remove(remove_position);
            notifyDataSetChanged();
            remove_position = -1;
        }
    }

    /** 设置频道列表 */
    public void setListDate(List<TagEntity> list) {
        // Swaps the list without notifying; callers must call notifyDataSetChanged to redraw.
        channelList = list;
    }

    /** 获取是否可见 */
    public boolean isVisible() {
        return isVisible;
    }

    /** 设置是否可见 */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
