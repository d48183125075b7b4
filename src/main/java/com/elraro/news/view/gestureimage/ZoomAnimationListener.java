/*
 * Callback receiving a zoom scale with its focus point, then completion.
 */
package com.elraro.news.view.gestureimage;

public interface ZoomAnimationListener {

	public void onZoom(float scale, float focusX, float focusY);

	public void onComplete();

}
