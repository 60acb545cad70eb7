/*
 * Carries every argument of a progress dialog call so the call can run later. The activity's
 * progressDialog field is the shared state: the first run creates and stores the dialog, and every
 * later run reuses it.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Opens the activity's progress dialog, or updates the one already open.
 */
public final class ProgressDialogRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int id;
	public final float progress;
	public final String title;
	public final String message;
	public final String cancelText;
	public final String closeText;
	public final int type;

	public ProgressDialogRunnable(FeralGameActivity activity, int id, float progress, String title, String message, String cancelText, String closeText, int type) {
		this.activity = activity;
		this.id = id;
		this.progress = progress;
		this.title = title;
		this.message = message;
		this.cancelText = cancelText;
		this.closeText = closeText;
		this.type = type;
	}

	@Override
	public final void run() {
		FeralCommonDialog dialog = this.activity.progressDialog;
		if (dialog != null) {
			// An update passes only message, title, progress and type, so id, cancelText and
			// closeText matter only when the dialog is first created.
			dialog.updateProgress(this.message, this.title, this.progress, this.type);
			return;
		}
		this.activity.progressDialog = FeralCommonDialog.createProgress(this.id, this.activity, this.activity, this.progress, this.cancelText, this.title, this.message, this.closeText, this.type);
	}
}
