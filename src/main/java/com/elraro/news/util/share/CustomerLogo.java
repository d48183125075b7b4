package com.elraro.news.util.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 
 * @type CustomerLogo
 * @description 自定义平台入口
 */
public class CustomerLogo
{
	/** 布局界面中显示的提示语 */
	public String label;
	/** 点击事件 */
	public View.OnClickListener listener;
	/** 显示的logo图片 */
	public Bitmap logo;
}
