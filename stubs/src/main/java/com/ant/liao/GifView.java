// Stand-in for the GifView library: a View that draws the given gif (its first frame) or bitmap.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	private Drawable mImage;
	private int mShowWidth = -1;
	private int mShowHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImage(getResources().getDrawable(resId));
	}

	/**
	 * Only a still first frame is decoded here, while the GifView library animates the gif.
	 */
	public void setGifImage(byte[] gif) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(gif, 0, gif.length);
		setImage(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
	}

	/** Draws the image scaled to width x height pixels. */
	public void setShowDimension(int width, int height) {
		mShowWidth = width;
		mShowHeight = height;
		requestLayout();
		invalidate();
	}

	private void setImage(Drawable image) {
		mImage = image;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mShowWidth > 0 ? mShowWidth : mImage == null ? 0 : mImage.getIntrinsicWidth();
		int h = mShowHeight > 0 ? mShowHeight : mImage == null ? 0 : mImage.getIntrinsicHeight();
		setMeasuredDimension(resolveSize(Math.max(w, 0) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(Math.max(h, 0) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage == null) {
			return;
		}
		int w = mShowWidth > 0 ? mShowWidth : getWidth() - getPaddingLeft() - getPaddingRight();
		int h = mShowHeight > 0 ? mShowHeight : getHeight() - getPaddingTop() - getPaddingBottom();
		mImage.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		mImage.draw(canvas);
	}
}
