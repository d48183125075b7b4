/*
 * Shows the user's exchange records in a RecyclerView, one row per ExChangeList.ItemsBean from the
 * list kept by BaseRecyclerViewAdapter. onCreateViewHolder inflates the mall_exchange_list row for
 * item-type rows and wraps it in an ItemViewHolder, which binds its views through ButterKnife.
 * onBindViewHolder then hands the holder and position to setItemValues, which fills in the points,
 * name, status, date and image. The row type comes from getItemViewType, which combines the base
 * class's footer flag and position test with a bound check.
 */
package com.elraro.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elraro.news.R;
import com.elraro.news.entity.ExChangeList;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;

import java.util.List;

/**
 * @Description 我的兑换
 */
public class ExChangeListAdapter extends BaseRecyclerViewAdapter<ExChangeList.ItemsBean> {
    @BindView(R.id.coin_num)
    TextView coinNum;
    @BindView(R.id.ex_data)
    TextView exData;
    @BindView(R.id.ex_state)
    TextView exState;
    @BindView(R.id.goods_imageview)
    ImageView goodsImageview;
    @BindView(R.id.goods_title_tv)
    TextView goodsTitleTv;

    public ExChangeListAdapter(List<ExChangeList.ItemsBean> list) {
        super(list);
    }

    @Override
    protected View getView(ViewGroup mPar, int layoutId) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it, since RecyclerView attaches rows itself.
        return LayoutInflater.from(mPar.getContext()).inflate(layoutId, mPar, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View mView = null;
        boolean isHeaderView = false;

        switch (viewType) {
            case TYPE_ITEM:
                if (!isHeaderView) {
                    mView = getView(parent, R.layout.mall_exchange_list);
                }
                holder = new ItemViewHolder(mView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item holders are filled; any other holder type is returned to the list untouched.
        if (holder instanceof ItemViewHolder) {
            setItemValues((ItemViewHolder) holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mList != null ? mList.size() : 0;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_imageview)
        ImageView goodsImageview;
        @BindView(R.id.coin_num)
        TextView coinNum;
        @BindView(R.id.ex_state)
        TextView exState;
        @BindView(R.id.ex_data)
        TextView exData;
        @BindView(R.id.goods_title_tv)
        TextView goodsTitleTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private void setItemValues(ItemViewHolder iv, int postion) {

        try {
            ExChangeList.ItemsBean exChangeItem = mList.get(postion);
            if (exChangeItem != null) {
                // Concatenating with an empty string turns the points value into a String, so the
                // CharSequence overload of setText is used.
                iv.coinNum.setText(exChangeItem.getNeedIntegal() + "");
                iv.goodsTitleTv.setText(exChangeItem.getName());


                // An isSend of 0 shows 兑换中 in red_bg and any other value shows 已兑换 in
                // text_dark_gray; both branches set text and colour so a recycled holder never
                // keeps the previous row's state.
                if (exChangeItem.getIsSend() == 0) {
                    iv.exState.setText("兑换中");
                    iv.exState.setTextColor(NewsApplication.sInstance.getResources().getColor(R.color.red_bg));
                } else {
                    iv.exState.setText("已兑换");
                    iv.exState.setTextColor(NewsApplication.sInstance.getResources().getColor(R.color.text_dark_gray));
                }
                iv.exData.setText(exChangeItem.getAddTime().toString());
                AsynImageLoader.showImageAsyn(iv.goodsImageview, exChangeItem.getImgId(), R.drawable.list_mrlp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a footer only when the footer is shown, the base class marks the position and
        // the position is at or past getItemCount(); with 5 items, positions 0 to 4 are always
        // TYPE_ITEM whatever isFooterPosition returns.
        return isShowFooter && isFooterPosition(position) && position >= getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }
}
