/*
 * Shows coin gain entries, each a title, a type and a coin count, in a RecyclerView built on
 * BaseRecyclerViewAdapter. The rows come from this class's own mList, which only resetData sets,
 * while the list passed to the constructor goes to the base class field. onBindViewHolder hands
 * item holders to setItemValues, which writes the three texts.
 */
package com.elraro.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elraro.news.R;
import com.elraro.news.entity.CoinDetail;

import java.util.List;

public class CoinGainListAdapter extends BaseRecyclerViewAdapter<CoinDetail.ItemsBean> {
    /**
     * Hides the base class mList, so getItemCount and setItemValues read this field, not the base
     * list that addItem, deleteItem and addMore change.
     */
    private List<CoinDetail.ItemsBean> mList;

    public CoinGainListAdapter(List mList) {
        super(mList);
    }

    /**
     * Swaps the list reference without notifying, so the caller has to call a notify method before
     * rows refresh.
     */
    public void resetData(List<CoinDetail.ItemsBean> items) {
        this.mList = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        ItemViewHolder itemViewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                if (v == null) {
                    v = getView(parent, R.layout.coin_gain_list);
                }
                itemViewHolder = new ItemViewHolder(v);
                break;
            case TYPE_FOOTER:
                break;
        }
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            setItemValues((ItemViewHolder) holder, position);
        }
    }

    private void setItemValues(ItemViewHolder iv, int postion) {
        try {
            // A null list or null entry leaves the row's texts as they were, and any exception
            // while reading is printed and swallowed.
            if (mList != null) {
                CoinDetail.ItemsBean coinDetail = mList.get(postion);
                if (coinDetail != null) {
                    iv.gainName.setText(coinDetail.getTitle());
                    iv.gainStyle.setText(coinDetail.getType());
                    // The coin value is prefixed with a plus sign, so a coin of 5 shows as +5.
                    iv.gainCoinNum.setText("+" + coinDetail.getCoin());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer type only when the footer is shown and this row lies past the data rows.
        return isShowFooter && isFooterPosition(position) && position >= getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gain_name)
        TextView gainName;
        @BindView(R.id.gain_style)
        TextView gainStyle;
        @BindView(R.id.gain_coin_num)
        TextView gainCoinNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
