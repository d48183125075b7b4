/*
 * Fills an AdapterView with subscription entries, each row showing an image, title, summary and a
 * subscribe button whose background reflects whether the entry is subscribed. getView reuses row
 * views through a tagged ViewHolder and rebinds the button click on each call, so the listener
 * refers to the row's current position. A click hands the entry to HeadLineUtils.execSubsOrCancel,
 * passing the constructor's flag along when it equals FLAG_NO_DATA and setting
 * HeadLineUtils.isCanceMain first when it is 2.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.HeadLineUtils;

import java.util.List;

public class HeadLineSubAdapter extends BaseAdapter {

    private LayoutInflater Lflater;
    private List<RecommendSubEntity> dataList;
    private Context context;
    /**
     * Set only by the three-argument constructor and 0 otherwise; it changes nothing but what the
     * subscribe click does.
     */
    private int flag = 0;

    public HeadLineSubAdapter(Context context, List<RecommendSubEntity> data) {
        this.Lflater = LayoutInflater.from(context);
        this.dataList = data;
        this.context = context;
    }

    public HeadLineSubAdapter(Context context, List<RecommendSubEntity> data, int flag) {
        this.Lflater = LayoutInflater.from(context);
        this.dataList = data;
        this.context = context;
        this.flag = flag;
    }


    @Override
    public int getCount() {
        // dataList is used as given, so it must be non-null for any of these methods to work.
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        ViewHolder vh = null;
        final RecommendSubEntity subEntity = this.dataList.get(position);
        // A row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the ViewHolder stored in the tag saves the findViewById calls.
        if (cv == null) {
            vh = new ViewHolder();
            cv = this.Lflater.inflate(R.layout.item_recommend_sub, parent, false);
            vh.imgView = (ImageView) cv.findViewById(R.id.item_recommend_sub_img);
            vh.titleTv = (TextView) cv.findViewById(R.id.item_recommend_sub_tv_title);
            vh.desTv = (TextView) cv.findViewById(R.id.item_recommend_sub_tv_des);
            vh.subBtn = (Button) cv.findViewById(R.id.item_recommend_sub_btn);
            cv.setTag(vh);
        } else {
            vh = (ViewHolder) cv.getTag();
        }
        // The listener is replaced on every bind rather than set once, because the captured
        // position must match the data now shown in a recycled row.
        vh.subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list may have shrunk since this row was drawn; then the click only refreshes
                // the list instead of reading a stale index.
                if (position >= dataList.size()) {
                    HeadLineSubAdapter.this.notifyDataSetChanged();
                } else {
                    // The entry is read again at click time, so if the element at this index was
                    // replaced after binding, the current one is acted on.
                    RecommendSubEntity subEntity = dataList.get(position);
                    if (flag == HeadLineUtils.FLAG_NO_DATA) {
                        HeadLineUtils.execSubsOrCancel(context, subEntity, flag);
                    } else {
                        if (flag == 2) {
                            HeadLineUtils.isCanceMain = true;
                        }
                        HeadLineUtils.execSubsOrCancel(context, subEntity);
                    }
                }
            }
        });
        // Both branches set a background, which keeps a recycled row from showing another entry's
        // subscription state.
        if (subEntity.getIsSub()) {
            vh.subBtn.setBackgroundResource(R.drawable.sel_headline_head_btn_unsubc_bg);
        } else {
            vh.subBtn.setBackgroundResource(R.drawable.sel_headline_head_btn_subc_bg);
        }
        vh.titleTv.setText(subEntity.getTitle());
        vh.desTv.setText(subEntity.getSummary());
        AsynImageLoader.showImageAsyn(vh.imgView, subEntity.getImageUrl(), R.drawable.list_dltx);

        return cv;
    }

    private final class ViewHolder {
        private ImageView imgView;
        private TextView titleTv, desTv;
        private Button subBtn;
    }

}
