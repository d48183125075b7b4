/*
 * EditText that uses its own right compound drawable as a clear mark, or the system ic_delete icon
 * when none is set. onTextChanged and onFocusChanged show the mark only while the field is focused
 * and has text. A touch released over the right padding area empties the field, and the text
 * change that follows hides the mark again.
 */
package com.elraro.news.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** EditText with a clear mark at its right end while focused and not empty; tapping the mark empties it. */
public class ClearEditText extends EditText {

	/**
	 * Kept even while hidden, so showClear can put it back in the right slot.
	 */
	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable in the order left, top, right, bottom.
		Drawable right = getCompoundDrawables()[2];
		mClear = right != null ? right : getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws a drawable with its own bounds, so they are set here to the
		// intrinsic size.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		showClear(false);
	}

	/** Called from the super constructor too, before mClear is set. */
	private void showClear(boolean show) {
		if (mClear != null) {
			Drawable[] drawables = getCompoundDrawables();
			// Only the right slot changes; the left, top and bottom drawables are passed back
			// unchanged.
			setCompoundDrawables(drawables[0], drawables[1], show ? mClear : null, drawables[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showClear(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only while the mark is shown; for example, with a width of 600 and a total right
		// padding of 80, releases at x 520 or more clear the field.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			// Consuming the event keeps the touch from also moving the cursor.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
