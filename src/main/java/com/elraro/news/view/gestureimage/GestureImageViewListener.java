package com.elraro.news.view.gestureimage;

// Listener for events on touch and position and zoom
public interface GestureImageViewListener {

	// 手指在屏幕上的位置监听，x,y normalized value
	// [0,1]=>[left/top,right/bottom]
	public void onTouch(float x, float y);

	// 获得当前显示区域的监听，图片x,y的左上角坐标,以view的宽度为标准进行映射
	public void onPosition(float pointInRectX, float pointInRectY);

	// 获得当前缩放比列，将按图片原始比例进行缩放
	public void onScale(float scale);

}
