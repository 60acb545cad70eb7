/*
 * Stores the cursor bitmap, its bounds and its location, and redraws on each change. The engine
 * calls setCursor when the icon changes and setCursorLocation as the pointer moves. Clamping is
 * applied to the location when it is set, so setCursorClamp also applies it again to the current
 * location. onDraw only paints the bitmap.
 */
package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the game's cursor icon at the location the engine reports. The icon's top left sits at
 * the cursor location moved by the left and top of its bounds. With clamping on, the location is
 * kept inside the view.
 */
public class FeralMouseCaptureView extends View {
	public Bitmap cursorIcon;
	public Rect cursorBounds;
	public float cursorX;
	public float cursorY;
	public boolean cursorClamp;

	public FeralMouseCaptureView(Context context) {
		super(context);
	}

	public final void setCursorClamp(boolean clamp) {
		this.cursorClamp = clamp;
		// Reapplies the location so a newly enabled clamp pulls the cursor inside at once.
		this.setCursorLocation(this.cursorX, this.cursorY);
	}

	public final void setCursor(Bitmap icon, Rect bounds) {
		this.cursorIcon = icon;
		this.cursorBounds = bounds;
		this.invalidate();
	}

	public final void setCursorLocation(float x, float y) {
		if (this.cursorClamp) {
			// Example: in a 1920-pixel-wide view, x 2000 becomes 1919 and x -5 becomes 0. Before
			// layout the width is 0, so every x becomes 0.
			x = Math.max(0.0f, Math.min(x, this.getWidth() - 1));
			y = Math.max(0.0f, Math.min(y, this.getHeight() - 1));
		}
		this.cursorX = x;
		this.cursorY = y;
		this.invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (this.cursorIcon != null) {
			// bounds must be set whenever an icon is. A bounds left of -8 draws the icon 8 pixels
			// left of the cursor location.
			canvas.drawBitmap(this.cursorIcon, this.cursorX + this.cursorBounds.left, this.cursorY + this.cursorBounds.top, null);
		}
	}
}
