/*
 * Defines four text-scale levels on a 0 to 100 range and maps each level to its Chinese display
 * label.
 */
package com.elraro.news.commom;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScaleValue {
	public static final int SCALE_LITTLE = 0;
	public static final int SCALE_MIDDLE = 33;
	public static final int SCALE_LARGER = 66;
	public static final int SCALE_LARGEST = 100;
	
	/**
	 * Lint checks these values only in source.
	 */
	@IntDef(value = { SCALE_LITTLE, SCALE_MIDDLE, SCALE_LARGER, SCALE_LARGEST }) @Retention(value = RetentionPolicy.SOURCE)
	public @interface ScaleValues {
	}

	/** 获得字符串形式的显示文字 */
	public static String getScaleDesc(@ScaleValues int scaleValue) {
		String ScaleDesc = "";
		// Any value other than the four constants, such as 50, falls to default and yields an
		// empty string.
		switch (scaleValue) {
			case SCALE_LITTLE:
				ScaleDesc = "小";
				break;
			case SCALE_MIDDLE:
				ScaleDesc = "中";
				break;
			case SCALE_LARGER:
				ScaleDesc = "大";
				break;
			case SCALE_LARGEST:
				ScaleDesc = "最大";
				break;
			default:
				break;
		}
		return ScaleDesc;
	}
	
}
