/*
 * Shows a list of Address entries as RecyclerView rows and reports taps on each row's edit, delete
 * and default controls to one caller-set listener. onCreateViewHolder inflates the row layout, and
 * the ViewHolder binds its widgets through Butter Knife. onBindViewHolder then fills the name,
 * address and phone text and wires the three controls. The list is stored by reference and this
 * adapter has no methods that change it, so whoever edits it must also notify the adapter.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elraro.news.R;
import com.elraro.news.entity.Address;

import java.util.List;

/**
 * 地址管理适配器
 * <p>
 */

public class AddressManagerAdapter extends RecyclerView.Adapter<AddressManagerAdapter.ViewHolder> {
    /**
     * Widget fields that AddressManagerAdapter$$ViewBinder fills against the same row ids the
     * ViewHolder uses.
     */
    @BindView(R.id.defalut_btn)
    CheckBox defalutBtn;
    @BindView(R.id.item_addr_m_addr_tv)
    TextView itemAddrMAddrTv;
    @BindView(R.id.item_addr_m_delete_tv)
    TextView itemAddrMDeleteTv;
    @BindView(R.id.item_addr_m_edit_tv)
    TextView itemAddrMEditTv;
    @BindView(R.id.item_addr_m_name_tv)
    TextView itemAddrMNameTv;
    @BindView(R.id.item_addr_m_tel_tv)
    TextView itemAddrMTelTv;
    private Context context;
    private List<Address> mList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Checked for null at click time, so taps before setOnItemClickListener are ignored and the
     * listener may be set after rows are bound.
     */
    private OnItemClickListener onItemClickListener;

    public AddressManagerAdapter(Context context, List<Address> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public AddressManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddressManagerAdapter.ViewHolder holder, final int position) {
        Address address = mList.get(position);
        holder.nameTv.setText(address.getUsername());
        holder.addrTv.setText(address.getUserAddr());
        holder.telTv.setText(address.getTelNum());
        // The position is captured when the row is bound, so each callback receives the index into
        // mList as it was at bind time, not a fresh adapter position.
        holder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemEditClick(view, position);
                }
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemDeleteClick(view, position);
                }
            }
        });
        holder.defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemDefaultClick(view, position);
                }
            }
        });
        // State 0 shows an unchecked box labelled as set-as-default, and any other value shows it
        // checked as the default address. Both branches set the checked state and the text because
        // a recycled holder keeps the values from its previous row.
        if (address.getState() == 0) {
            holder.defaultBtn.setChecked(false);
            holder.defaultBtn.setText("设为默认");
        } else {
            holder.defaultBtn.setChecked(true);
            holder.defaultBtn.setText("默认地址");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_addr_m_name_tv)
        TextView nameTv;
        @BindView(R.id.item_addr_m_tel_tv)
        TextView telTv;
        @BindView(R.id.item_addr_m_addr_tv)
        TextView addrTv;
        @BindView(R.id.item_addr_m_delete_tv)
        TextView deleteBtn;
        @BindView(R.id.item_addr_m_edit_tv)
        TextView editBtn;
        @BindView(R.id.defalut_btn)
        CheckBox defaultBtn;

        /**
         * Binding in the constructor means each holder looks up its views once and reuses them on
         * every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each of the three callbacks gets the tapped view and the row position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemDeleteClick(View v, int postion);

        void onItemEditClick(View v, int postion);

        void onItemDefaultClick(View v, int postion);

    }
}
