/*
 * Receives per-frame fling displacement, then a completion signal, from FlingAnimation.
 */
package com.elraro.news.view.gestureimage;

public interface FlingAnimationListener {

	public void onMove(float dx, float dy);

	public void onComplete();

}
