package com.elraro.news.view.gestureimage;

/**
 * FlingAnimation treats deltaT as milliseconds.
 */
public interface Animation {

	// 动画帧
	// image 需要做动画的图片
	// deltaT 与前一帧的时间差
	// return 该动画是否继续
	public boolean update(GestureImageView image, long deltaT);

}
