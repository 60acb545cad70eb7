/*
 * Looks up dialog id in FeralCommonDialog.byId and sets that button's entry in buttonKeepsOpen.
 * Does nothing if the dialog has already closed.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Sets whether pressing button buttonIndex of the open dialog id closes it; a button that does
 * not close it still reports its press.
 */
public final class AlertButtonRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int id;
	public final int buttonIndex;
	public final boolean dismiss;

	public AlertButtonRunnable(FeralGameActivity activity, int id, int buttonIndex, boolean dismiss) {
		this.activity = activity;
		this.id = id;
		this.buttonIndex = buttonIndex;
		this.dismiss = dismiss;
	}

	@Override
	public final void run() {
		FeralCommonDialog dialog = FeralCommonDialog.byId.get(this.id);
		if (dialog != null) {
			// buttonIndex indexes buttonKeepsOpen, which has one entry per button; the close
			// button, tag -1, has no entry.
			dialog.buttonKeepsOpen[this.buttonIndex] = !this.dismiss;
		}
	}
}
