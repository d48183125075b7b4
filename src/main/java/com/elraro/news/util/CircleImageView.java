package com.elraro.news.util;

import android.content.Context;
import android.util.AttributeSet;

/** The round image view (view.CircleImageView) under the name most layouts and screens use. */
public class CircleImageView extends com.elraro.news.view.CircleImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
