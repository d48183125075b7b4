package com.elraro.news.view;

import android.content.Context;
import android.util.AttributeSet;

/** Grid of the subscribed channels shown in full (a NoScrollGridView). */
public class DragGrid extends NoScrollGridView {

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
