/*
 * Lists products that can be bought with coins, one CoinMall.ItemsBean per row from
 * BaseRecyclerViewAdapter's list. onCreateViewHolder inflates mall_product_item into an
 * ItemViewHolder bound by ButterKnife, and onBindViewHolder passes it to setItemValues. A tap on a
 * row's exchange button reaches onViewClicked, which forwards the button and row position to the
 * listener stored in onItemEventListern. The exchange button is enabled only when the product's
 * price does not exceed the user's coin balance from UserUtils.
 */
package com.elraro.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.entity.CoinMall;
import com.elraro.news.interfaces.OnItemEventListern;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.UserUtils;

import java.util.List;

/**
 * @Description 商品列表
 */
public class MallProAdapter extends BaseRecyclerViewAdapter<CoinMall.ItemsBean> {

    /**
     * onViewClicked casts onItemEventListern to this type, so any listener set on this adapter
     * must implement it.
     */
    public interface OnItemClickLis extends OnItemEventListern {
        void onItemClick(View view, int position);
    }

    /**
     * Elements must be CoinMall.ItemsBean; any other element fails the cast in setItemValues,
     * where the exception is caught.
     */
    public MallProAdapter(List mList) {
        super(mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View mView = null;
        boolean isHeaderView = false;

        switch (viewType) {
            case TYPE_ITEM:
                if (!isHeaderView) {
                    mView = getView(parent, R.layout.mall_product_item);
                }
                holder = new ItemViewHolder(mView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            setItemValues((ItemViewHolder) holder, position);
        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_imageview)
        ImageView goodsImageview;
        @BindView(R.id.goods_title_tv)
        TextView goodsTitleTv;
        @BindView(R.id.coin_num)
        TextView coinNum;
        @BindView(R.id.exchange)
        public ImageButton exchange;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.exchange)
        public void onViewClicked() {
            // getLayoutPosition gives the row's position in the latest layout, which is the row
            // the user actually tapped.
            if (onItemEventListern != null) {
                ((OnItemClickLis) onItemEventListern).onItemClick(exchange, getLayoutPosition());
            }
        }
    }

    private void setItemValues(ItemViewHolder iv, int postion) {
        try {
            final CoinMall.ItemsBean coinMall = mList.get(postion);
            if (coinMall != null) {
                iv.goodsTitleTv.setText(coinMall.getName());
                iv.coinNum.setText(coinMall.getNeedIntegal() + "");
                AsynImageLoader.showImageAsyn(iv.goodsImageview, coinMall.getImgId(), R.drawable.list_mrlp);
                // The balance is parsed from UserUtils on each bind; a non-numeric value makes
                // valueOf throw and the catch below leaves the row partly filled. For a price of
                // 500 and a balance of "300" the button is disabled; with "500" or more it is
                // enabled.
                if (coinMall.getNeedIntegal() > Integer.valueOf(UserUtils.getInstance().getCoinNum())) {
                    iv.exchange.setEnabled(false);
                    iv.exchange.setClickable(false);
                } else {
                    // recycled holders may still carry the disabled state
                    iv.exchange.setEnabled(true);
                    iv.exchange.setClickable(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike ExChangeListAdapter there is no bound check: the footer type depends only on
        // isShowFooter and the base class's isFooterPosition.
        return isShowFooter && isFooterPosition(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private void setItemClick(RecyclerView.ViewHolder holder) {
        if (onItemEventListern != null) {

        }
    }
}
