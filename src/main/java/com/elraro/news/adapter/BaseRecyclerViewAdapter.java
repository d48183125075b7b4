/*
 * Generic RecyclerView adapter over a list, with an optional trailing footer row counted after the
 * data. Each mutator changes the list first and then sends the matching insert or remove notice.
 * pasterFooter sets the footer flag before notifying, so getItemCount already reflects the new
 * state. onCreateViewHolder returns null here, and this class's own binding only widens footer
 * rows in a staggered grid.
 */
package com.elraro.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.news.interfaces.OnItemEventListern;

import java.util.List;

public class BaseRecyclerViewAdapter<T>  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 16;
    public static final int TYPE_FOOTER = 32;
    protected boolean isShowFooter;
    protected List<T> mList;
    protected OnItemEventListern onItemEventListern;

    public BaseRecyclerViewAdapter(List<T> tList) {
        this.mList = tList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams vLayoutParams =
                holder.itemView.getLayoutParams();
        // A footer in a staggered grid is made full span so it stretches across every column
        // instead of filling one cell.
        if (getItemViewType(position) == TYPE_FOOTER && vLayoutParams != null &&
                vLayoutParams
                        instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder
                    .itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0; otherwise the count is the list size plus one when the footer is
        // shown, so 10 items with the footer give 11.
        return mList != null ? isShowFooter ? mList.size() + 1 : mList.size() : 0;
    }

    protected View getView(ViewGroup mPar, int layoutId) {
        return LayoutInflater.from(mPar.getContext()).inflate(layoutId, mPar, false);
    }

    public void addItem(int postion, T item) {
        mList.add(postion, item);
        notifyItemInserted(postion);
    }

    public void deleteItem(int pos) {
        mList.remove(pos);
        notifyItemRemoved(pos);
    }

    public void addMore(List<T> data) {
        // The old size is the first new position: 5 items plus 3 added announces 3 rows inserted
        // at position 5.
        int selectPos = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(selectPos, data.size());
    }

    public List<T> getmList() {
        return mList;
    }

    public BaseRecyclerViewAdapter setmList(List<T> mList) {
        this.mList = mList;
        return this;
    }

    public void pasterFooter(boolean isShow) {
        isShowFooter = isShow;
        if (isShowFooter) {
            // With 10 items, showing the footer makes the count 11 and announces position 10.
            // Hiding it drops the count back to 10, which is exactly the removed footer's old
            // position.
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemRemoved(getItemCount());
        }
    }


    protected boolean isFooterPosition(int position) {
        return (getItemCount() - 1) == position;
    }

    public BaseRecyclerViewAdapter setOnItemEventListern(OnItemEventListern OnItemEventListern) {
        this.onItemEventListern = OnItemEventListern;
        return this;
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }
}
