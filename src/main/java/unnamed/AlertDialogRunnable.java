/*
 * Carries every argument of FeralCommonDialog.create so the dialog can be created later, on the
 * thread that runs this. The id comes from the caller, so updates queued under it reach this
 * dialog.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Opens the engine's alert dialog under the id showAlertDialog returned; results go to the
 * activity.
 */
public final class AlertDialogRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int id;
	public final String title;
	public final String message;
	public final String closeText;
	public final String[] buttonLabels;
	public final int[] buttonTypes;
	public final FeralCommonDialog.Component[] components;
	public final float progress;

	public AlertDialogRunnable(FeralGameActivity activity, int id, String title, String message, String closeText, String[] buttonLabels, int[] buttonTypes, FeralCommonDialog.Component[] components, float progress) {
		this.activity = activity;
		this.id = id;
		this.title = title;
		this.message = message;
		this.closeText = closeText;
		this.buttonLabels = buttonLabels;
		this.buttonTypes = buttonTypes;
		this.components = components;
		this.progress = progress;
	}

	@Override
	public final void run() {
		// The activity serves both as host and as result listener, so button results reach the
		// FeralGameActivity.
		FeralCommonDialog.create(this.id, this.activity, this.activity, this.title, this.message, this.closeText, this.buttonLabels, this.buttonTypes, this.components, this.progress);
	}
}
