package com.elraro.news.view;

import android.content.Context;
import android.util.AttributeSet;

/** The flow layout under the name the headline screens use. */
public class LineBreakLayout extends FlowLayout {

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
