/*
 * Each run overwrites the stored position, so only the latest drag step counts.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralOverlay;

/**
 * Follows a drag of the overlay panel: pos is how far the panel is pulled in, 0 to screenWidth.
 * Before the panel's views exist the position is only kept, for onCreateView to apply.
 */
public final class PositionRunnable implements Runnable {
	public final FeralOverlay overlay;
	public final float pos;

	public PositionRunnable(FeralOverlay overlay, float pos) {
		this.overlay = overlay;
		this.pos = pos;
	}

	@Override
	public final void run() {
		FeralOverlay overlay = this.overlay;
		overlay.position = this.pos;
		if (overlay.rootView != null) {
			overlay.showDialog();
			// The offset is capped at zero: a drag past screenWidth, such as 1200 with width 1080,
			// still gives 0, so the panel stops at fully in.
			overlay.setPanelOffset(Math.min(this.pos, overlay.screenWidth) - overlay.screenWidth);
		}
	}
}
