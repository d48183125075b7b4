/*
 * Shows an image through one Matrix that is fitted to the view whenever the drawable or the size
 * changes, then edited in place by gestures. onTouchEvent feeds every event to the scale detector
 * and, only when no pinch is under way, to the gesture detector. Pinches post-scale the matrix
 * about the focus point, while drags and fling steps post-translate it through moveBy. A fling
 * hands its velocity to FlingAnimation and drives it from mFrame, which reposts itself each frame
 * while update returns true; a touch-down clears the animation, and the loop stops at its next
 * frame.
 */
package com.elraro.news.view.gestureimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView fitted to its size, zoomed with two fingers and moved with one; a fling keeps the image
 * moving (FlingAnimation) until it slows down.
 */
public class GestureImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final FlingAnimation mFling = new FlingAnimation();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private Animation mAnimation;
	/**
	 * Uptime of the previous frame, so each update receives the elapsed milliseconds; onFling sets
	 * it so the first step is measured from the fling itself.
	 */
	private long mLastFrame;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			Animation animation = mAnimation;
			// The loop ends by not reposting, either when the animation has been cleared (by a
			// touch-down or by onComplete) or when update returns false.
			if (animation != null && animation.update(GestureImageView.this, now - mLastFrame)) {
				mLastFrame = now;
				postOnAnimation(this);
			}
		}
	};

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes ImageView draw through the matrix given to setImageMatrix instead of
		// fitting the image itself.
		setScaleType(ScaleType.MATRIX);
		mFling.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float dx, float dy) {
				moveBy(dx, dy);
			}

			@Override
			public void onComplete() {
				mAnimation = null;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the focus point keeps the spot between the fingers fixed on
				// screen; factors multiply, e.g. 1.1 then 1.1 gives 1.21.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mAnimation = null;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// GestureDetector reports the previous position minus the current one, so the
				// distance is negated to move the image along with the finger.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mFling.setVelocityX(velocityX);
				mFling.setVelocityY(velocityY);
				mAnimation = mFling;
				mLastFrame = SystemClock.uptimeMillis();
				postOnAnimation(mFrame);
				return true;
			}
		});
	}

	private void moveBy(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/** Fits the image into the view, centred. */
	private void fit() {
		Drawable d = getDrawable();
		// Skips drawables that report no intrinsic size and views not yet laid out; onSizeChanged
		// calls this again once the width is known. A fit also discards any zoom or pan.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mMatrix != null) { // null while the super constructor sets the image
			fit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// While a pinch is under way, drags and flings are not fed, so two-finger movement does
		// not also pan. Returning true keeps the rest of the gesture coming.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
