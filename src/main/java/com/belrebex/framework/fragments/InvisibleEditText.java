package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.BaseEditText;

/**
 * Text input target that is never drawn and takes no touches.
 */
public class InvisibleEditText extends BaseEditText {
	public InvisibleEditText(Context context) {
		super(context, null, android.R.attr.editTextStyle);
	}

	public InvisibleEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InvisibleEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
	}

	@Override
	public final boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Never handle touch events
		return false;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Nothing - we don't want to draw this thing
	}

	@Override
	public final void onSelectionChanged(int start, int end) {
		// For text of length 5, any selection becomes 5 to 5.
		super.onSelectionChanged(start, end);

		//Force the selection cursor to remain at the end of the text
		setSelection(length(), length());
	}
}
