package com.elraro.news.view;

import android.content.Context;
import android.util.AttributeSet;

/** Grid of tags shown in full (a NoScrollGridView). */
public class TagView extends NoScrollGridView {

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
