/*
 * A posted runnable that carries a cursor position to the capture view of the mouse overlay.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;

/**
 * Moves the cursor drawn by the mouse overlay, when there is one.
 */
public final class CursorLocationRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final float x;
	public final float y;

	public CursorLocationRunnable(FeralGameActivity activity, float x, float y) {
		this.activity = activity;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void run() {
		MouseCaptureDialog overlay = this.activity.mouseOverlay;
		// The overlay or its view can be absent. In that case the position is dropped and is not
		// applied later.
		if (overlay != null && overlay.captureView != null) {
			overlay.captureView.setCursorLocation(this.x, this.y);
		}
	}
}
