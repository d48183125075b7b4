package com.elraro.news.view.gestureimage;

public class FlingAnimation implements Animation {

	// velocity motion (in pixels per second)
	private float velocityX;
	private float velocityY;
	// velocity damp factor
	private float factor = 0.95f;
	// dont animate below this speed (pixels per second)
	private float threshold = 10f;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView image, long deltaT) {
		// deltaT is in milliseconds; e.g. 500 px/s over a 16 ms frame moves 8 px.
		float dx = velocityX * (deltaT / 1000f);
		float dy = velocityY * (deltaT / 1000f);

		// apply damping
		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above 10 px/s to continue, so a mostly horizontal fling ends as soon
		// as its vertical speed drops below the threshold.
		boolean velocityExceeded = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

		// Without a listener the motion is computed but never applied. onComplete follows the
		// final onMove in the same update that returns false.
		if (listener != null) {
			listener.onMove(dx, dy);
			if (!velocityExceeded) {
				listener.onComplete();
			}
		}

		return velocityExceeded;
	}

	/**
	 * 
	 * @param vX
	 *            horizontal velocity of motion per second
	 */
	public void setVelocityX(float vX) {
		this.velocityX = vX;
	}

	/**
	 * 
	 * @param vY
	 *            vertical velocity of motion per second
	 */
	public void setVelocityY(float vY) {
		this.velocityY = vY;
	}

	/**
	 * velocity is multiplied by this factor on each animation update
	 * 
	 * @param f
	 *            damp factor
	 */
	public void setFactor(float f) {
		this.factor = f;
	}

	public void setListener(FlingAnimationListener mListener) {
		this.listener = mListener;
	}

}
