/*
 * Builds one row of a city list from an inflated item layout with a letter header and the city
 * name. The header shows the city's sort key unless the previous row's key is the same non-empty
 * string, so only the first row of each letter group shows it.
 */
package com.elraro.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.entity.CityModel;

public class CityListItemView extends LinearLayout implements View.OnClickListener {

	private View view;
	private Context context;
	private CityModel cityModel;
	private String previewStr;
	private int position;
	private TextView alpha;
	private TextView name;

	public CityListItemView(Context context, CityModel cityModel, String previewStr, int position) {
		super(context);
		this.context = context;
		this.cityModel = cityModel;
		this.previewStr = previewStr;
		this.position = position;

		view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		initView();
		initData();
	}

	private void initData() {
		String currentStr = cityModel.getNameSort();
		// A null or empty previous key shows the header. Previous B and current B hides it;
		// previous A and current B shows B.
		if (previewStr != null && previewStr.equals(currentStr) && !TextUtils.isEmpty(previewStr)) {
			alpha.setVisibility(View.GONE);
		} else {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(currentStr);
		}
		name.setText(cityModel.getCityName());
	}

	private void initView() {
		alpha = (TextView) findViewById(R.id.alpha);
		name = (TextView) findViewById(R.id.name);
	}

	@Override
	public void onClick(View v) {
	}
}
