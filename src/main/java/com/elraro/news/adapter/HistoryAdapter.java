/*
 * Supplies rows for a search screen in one of three modes chosen at construction: past searches,
 * suggestions matching the current query, or hot search words. Each row shows a string from
 * historyData, and in suggestion mode the part matching the text in searchEt is coloured by
 * changePartTextColor. The button beside a row copies the row's text into searchEt. Suggestion
 * mode reads searchEt on each getView, so the highlight follows whatever the field holds when rows
 * are drawn.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.news.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    /**
     * 搜索历史记录
     */
    public static final int FLAG_HISTORY = 1;
    /**
     * 搜索提示
     */
    public static final int FLAG_SEARCH_TIP = 2;
    /**
     * 热门搜索词
     */
    public static final int FLAG_HOT = 3;

    /**
     * Holds FLAG_HISTORY, FLAG_SEARCH_TIP or FLAG_HOT; any other value leaves each row's text and
     * layout as getView found them.
     */
    private int isHistory;
    private ArrayList<String> historyData;
    private Context context;
    private EditText searchEt;

    public HistoryAdapter(Context context, ArrayList<String> historyData,
                          int isHistory, EditText searchEt) {
        this.context = context;
        this.historyData = historyData;
        this.isHistory = isHistory;
        this.searchEt = searchEt;
    }

    @Override
    public int getCount() {
        return this.historyData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.historyData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View cv, ViewGroup rooview) {
        ViewHolder holder = null;
        if (cv == null) {
            // Inflating with a null parent drops the root layout params from item_history, so the
            // list supplies default ones.
            cv = LayoutInflater.from(this.context).inflate(R.layout.item_history,
                    null, false);
            holder = new ViewHolder();
            holder.contentTv = (TextView) cv.findViewById(R.id.item_history_tv);
            holder.autoBtn = cv.findViewById(R.id.item_history_auto_btn);
            // The listener is set once per inflated view and reads the text from the holder at
            // click time, so it stays correct when the view is reused for another position.
            final ViewHolder clickHolder = holder;
            holder.autoBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String str = clickHolder.contentTv.getText().toString();
                    HistoryAdapter.this.searchEt.setText(str);
                }
            });
            cv.setTag(holder);
        } else {
            holder = (ViewHolder) cv.getTag();
        }
        switch (this.isHistory) {
            case FLAG_HISTORY:
                holder.contentTv.setText(this.historyData.get(pos));
                holder.contentTv.setMaxLines(1);
                holder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
                holder.contentTv.setGravity(Gravity.CENTER_VERTICAL
                        | Gravity.LEFT);
                holder.autoBtn.setVisibility(View.VISIBLE);
                break;
            case FLAG_SEARCH_TIP:
                // Without searchEt, suggestion mode leaves the row untouched, so a recycled view
                // keeps the text it already shows.
                if (this.searchEt != null) {
                    String s = this.searchEt.getText().toString().trim();
                    String str = this.historyData.get(pos);
                    SpannableStringBuilder builder = changePartTextColor(this.context,
                            str, s);
                    // A null builder means there is nothing to highlight, so the plain string is
                    // shown.
                    if (builder == null) {
                        holder.contentTv.setText(str);
                    } else {
                        holder.contentTv.setText(builder);
                    }
                    holder.contentTv.setGravity(Gravity.CENTER_VERTICAL
                            | Gravity.LEFT);
                    holder.autoBtn.setVisibility(View.VISIBLE);
                }
                break;
            case FLAG_HOT:
                holder.contentTv.setText(this.historyData.get(pos));
                // Hot words are centred with the fill button gone; the other modes left-align and
                // show it. Each mode sets visibility itself so recycled views come out right.
                holder.contentTv.setGravity(Gravity.CENTER);
                holder.autoBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return cv;
    }

    public static SpannableStringBuilder changePartTextColor(Context c,
                                                             String str, String s) {
        // Returns null for an empty text or query, and for a query the text does not contain; the
        // contains check is case-sensitive.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(s)) {
            return null;
        }
        if (!str.contains(s)) {
            return null;
        }
        SpannableStringBuilder builder = null;
        // Only the first occurrence is coloured: for str "news today news" and s "news", start is
        // 0 and end is 4, so characters 0 to 3 take red_bg while the second "news" stays plain.
        int start = str.indexOf(s);
        int end = start + s.length();
        builder = new SpannableStringBuilder(str);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(c.getResources()
                .getColor(R.color.red_bg));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match out of the
        // coloured span.
        builder.setSpan(blueSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private final class ViewHolder {
        TextView contentTv;
        View autoBtn;
    }

}
