/*
 * Callback that receives a horizontal and vertical movement offset.
 */
package com.elraro.news.view.gestureimage;

public interface MoveAnimationListener {

	public void onMove(float dx, float dy);

}
