/*
 * Shows a news item's tags as clickable chips in a FlowLayout through a singleton. It strips
 * braces and brackets from NewsInfo.tags, splits on commas and drops the first and last character
 * of each piece. Each piece becomes a TextView with a rounded, gray-bordered white background.
 * Tapping a chip opens SearchResultListActivity with that tag as "searchKeyWord".
 */
package com.elraro.news.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.entity.NewsInfo;
import com.elraro.news.ui.SearchResultListActivity;
import com.elraro.news.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局工具类
 */
public class FlowLayoutUtil {
	private GradientDrawable gradientDrawable;
	/**
	 * One LayoutParams object, wrap_content in both directions, shared by every chip.
	 */
	private LinearLayout.LayoutParams params_newTag;
	private static FlowLayoutUtil sInstance;

	public static FlowLayoutUtil getInstance() {
		if (sInstance == null) {
			sInstance = new FlowLayoutUtil();
		}
		return sInstance;
	}

	private void init(Context mContext) {
		if (params_newTag == null) {
			params_newTag = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (gradientDrawable == null) {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
			gradientDrawable.setStroke(1, Color.GRAY);
			gradientDrawable.setColor(Color.WHITE);
			gradientDrawable.setCornerRadius(ScreenUtil.dip2px(mContext, 6));
		}
	}

	/**
	 * 相关标签流式布局
	 * @param mContext
	 * @param newsInfo
	 * @param newsTagBt
	 */
	public void newsTagCanvas(final Context mContext, NewsInfo newsInfo, FlowLayout newsTagBt) {
		// Clears earlier chips so each call replaces the previous set.
		newsTagBt.removeAllViews();
		List<String> newsDetailTagsList = new ArrayList<String>();
		String initString = newsInfo.tags;
		String[] initArry;
		initArry = initString.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\\[", "").replaceAll("\\]", "").split(",");
		if (initArry.length > 0) {
			init(mContext);
			try {
				for (int i = 0; i < initArry.length; i++) {
					// Example: '["体育","足球"]' becomes '"体育"' and '"足球"', then 体育 and 足球; a piece
					// shorter than two characters throws, and the catch ends the loop, keeping the
					// chips already added.
					newsDetailTagsList.add(initArry[i].substring(1, initArry[i].length() - 1));
					TextView textView = new TextView(mContext);
					textView.setTextColor(Color.BLACK);
					// Built per chip, so no two chips share one background instance.
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
					gradientDrawable.setStroke(1, Color.GRAY);
					gradientDrawable.setColor(Color.WHITE);
					gradientDrawable.setCornerRadius(ScreenUtil.dip2px(mContext, 6));
					textView.setBackgroundDrawable(gradientDrawable);
					textView.setLayoutParams(params_newTag);
					// 设置相关标签
					textView.setText(newsDetailTagsList.get(i));
					// Padding is in raw pixels, while the corner radius is converted from 6 dp.
					textView.setPadding(10, 10, 10, 10);
					final String value = newsDetailTagsList.get(i);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext, SearchResultListActivity.class);
							intent.putExtra("searchKeyWord", value);
							mContext.startActivity(intent);
						}
					});
					newsTagBt.addView(textView);
					// Runs only once a chip has been added, so a first piece that fails to parse
					// leaves the visibility unchanged.
					newsTagBt.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
