/*
 * Binds share platforms (an icon and a name) into RecyclerView cells built on
 * BaseRecyclerViewAdapter, whose mList and getView inflation helper it uses. Each bind sets a
 * fresh click listener that reports the holder's position at tap time. ShareHolder is also used by
 * ShareViewRecyclerAdapter, so changing its fields or view ids affects both.
 */
package com.elraro.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.util.share.ShareDialog.ShareBean;

import java.util.List;

/**
 * Row of the share dialog's platforms: icon and name. A tap reports the view and its position.
 */
public class RecyclerAdapter extends BaseRecyclerViewAdapter<ShareBean> {
    /**
     * Optional: while it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerAdapter(List<ShareBean> platforms) {
        super(platforms);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Every cell uses share_grid_item, which must contain shareImg and
        // sharePlatformName.
        return new ShareHolder(getView(parent, R.layout.share_grid_item));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ShareBean bean = mList.get(position);
        ((ShareHolder) holder).icon.setImageResource(bean.resId);
        ((ShareHolder) holder).name.setText(bean.nikeName);
        // Each bind replaces the listener left from the holder's previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, not when the cell is bound, so it
                    // stays right after items move. It can be RecyclerView.NO_POSITION (-1) for a
                    // holder being removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Package-private and static, so ShareViewRecyclerAdapter in the same package can build and
     * cast to it.
     */
    static class ShareHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ShareHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.shareImg);
            name = (TextView) itemView.findViewById(R.id.sharePlatformName);
        }
    }
}
