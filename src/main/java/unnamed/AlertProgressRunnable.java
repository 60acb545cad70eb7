/*
 * Looks up dialog id and passes the new texts, progress and close type to it. Does nothing once
 * the dialog has closed.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Updates texts and progress of the open dialog id.
 */
public final class AlertProgressRunnable implements Runnable {
	public final int id;
	public final String title;
	public final String message;
	public final float progress;
	public final int type;

	public AlertProgressRunnable(int id, String title, String message, float progress, int type) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.progress = progress;
		this.type = type;
	}

	@Override
	public final void run() {
		FeralCommonDialog dialog = FeralCommonDialog.byId.get(this.id);
		if (dialog != null) {
			// The constructor takes the title first, but updateProgress expects the message first;
			// the arguments are reordered here.
			dialog.updateProgress(this.message, this.title, this.progress, this.type);
		}
	}
}
