/*
 * Lists city names in an AdapterView, colouring the one equal to the city GeoInfo reports.
 * resetData only swaps the backing list and does not notify observers, so shown rows change only
 * after a later notifyDataSetChanged.
 */
package com.elraro.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.commom.GeoInfo;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;
    private LayoutInflater zInflater;

    public HotCityAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        this.zInflater = LayoutInflater.from(context);
    }

    public void resetData(List<String> list) {
        this.data = list;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        if (cv == null) {
            cv = this.zInflater.inflate(R.layout.item_city_header_item, null);
        }
        // The TextView is looked up on every call because no holder is cached in the view's tag.
        TextView cityView = (TextView) cv.findViewById(R.id.city_tv);
        String str = this.data.get(position);
        // An empty name is never highlighted, and any other name must equal GeoInfo's city
        // exactly; both branches set a colour so a recycled view drops an old highlight.
        if (!TextUtils.isEmpty(str) && str.equals(GeoInfo.getInstance().getCity(true))) {
            cityView.setTextColor(this.context.getResources().getColor(R.color.red_bg));
        } else {
            cityView.setTextColor(this.context.getResources().getColor(R.color.city_text));
        }
        cityView.setText(str);
        return cv;
    }
}
