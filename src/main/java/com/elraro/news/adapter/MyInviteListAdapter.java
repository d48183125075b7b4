/*
 * Shows invited contacts in a RecyclerView, one row per item with a phone number masked by
 * replaceAction and the coins earned for it. Rows are bound from mList, which only resetData
 * fills, because the list given to the constructor goes to the superclass. ItemViewHolder gets its
 * two TextViews through ButterKnife.
 */
package com.elraro.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elraro.news.R;
import com.elraro.news.entity.MyInvitedEntity;
import com.socks.library.KLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyInviteListAdapter extends BaseRecyclerViewAdapter<MyInvitedEntity.ItemsBean> {

    /**
     * Swaps the list without notifying the RecyclerView, so callers must refresh it themselves.
     */
    public void resetData(List<MyInvitedEntity.ItemsBean> newsList) {
        this.mList = newsList;
    }

    /**
     * getItemCount and setItemValues read only this field, so the adapter reports zero rows until
     * resetData sets it.
     */
    private List<MyInvitedEntity.ItemsBean> mList;

    public MyInviteListAdapter(List list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            // TYPE_ITEM is the plain row type returned by getItemViewType; TYPE_FOOTER marks the footer.
            case TYPE_ITEM:
                View view = null;
                if (view == null) {
                    view = getView(parent, R.layout.my_invite_list);
                }
                viewHolder = new ItemViewHolder(view);
                break;

            // Only TYPE_ITEM builds a holder, and any other view type leaves viewHolder null.
            default:
                break;
        }

        return viewHolder;
    }

    /**
     * 绑定视图数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            setItemValues((ItemViewHolder) holder, position);
        }
    }

    /**
     * 设置listview数据源
     *
     * @param iv
     * @param postion
     */
    private void setItemValues(ItemViewHolder iv, int postion) {
        // Any exception from the lookup or the binding is logged and swallowed, so that row keeps
        // whatever text it showed before.
        try {
            if (mList != null) {
                MyInvitedEntity.ItemsBean myInvitedEntity = mList.get(postion);
                if (myInvitedEntity != null) {
                    myInvitedEntity.getNextTel();

                    iv.telNum.setText(replaceAction(myInvitedEntity.getNextTel()));
                    iv.myGotCoin.setText(myInvitedEntity.getCoin());
                }
            }
        } catch (Exception e) {
            KLog.a(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Keeps a prefix of the text and replaces the rest with asterisks. Lengths 2 to 7 keep all but
     * the last character, and 8 or more keep seven. For example "abcdefghijk" (11 chars) uses the
     * seven-character pattern, group 2 greedily takes "hijk", and the result is "abcdefg****",
     * while "ab" becomes "a*". Null or one-character text, and text with no run of enough word
     * characters, come back unchanged.
     */
    public String replaceAction(String text) {
        if (text != null && text.length() > 1) {
            String reg = "";
            if (text.length() == 2) {
                reg = "(\\w{1})(.*)(\\w{0})";
            } else if (text.length() == 3) {
                reg = "(\\w{2})(.*)(\\w{0})";
            } else if (text.length() == 4) {
                reg = "(\\w{3})(.*)(\\w{0})";
            } else if (text.length() == 5) {
                reg = "(\\w{4})(.*)(\\w{0})";
            } else if (text.length() == 6) {
                reg = "(\\w{5})(.*)(\\w{0})";
            } else if (text.length() == 7) {
                reg = "(\\w{6})(.*)(\\w{0})";
            } else if (text.length() >= 8) {
                reg = "(\\w{7})(.*)(\\w{0})";
            }
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(text);
            // find() starts at the first run of enough word characters, so leading non-word
            // characters such as '+' stay unmasked ahead of the kept prefix.
            if (matcher.find()) {
                String str2 = matcher.group(2);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < str2.length(); i++) {
                    builder.append("*");
                }
                // mask only the matched tail, not other occurrences of it
                text = text.substring(0, matcher.start(2)) + builder.toString() + text.substring(matcher.end(2));
            }
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type needs the footer flag on and a position at or past the item count.
        if (isShowFooter) {
            if (isFooterPosition(position) && position >= getItemCount()) {
                return TYPE_FOOTER;
            }
        }

        return TYPE_ITEM;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tel_num)
        TextView telNum;
        @BindView(R.id.my_got_coin)
        TextView myGotCoin;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
