/*
 * Looks up dialog id and replaces its texts. Does nothing once the dialog has closed.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Replaces title, message and close label of the open dialog id.
 */
public final class AlertMessageRunnable implements Runnable {
	public final int id;
	public final String title;
	public final String message;
	public final String closeText;

	public AlertMessageRunnable(int id, String title, String message, String closeText) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.closeText = closeText;
	}

	@Override
	public final void run() {
		FeralCommonDialog dialog = FeralCommonDialog.byId.get(this.id);
		if (dialog != null) {
			// Unlike updateProgress, null values are kept, so a null title, message or close label
			// hides that view.
			dialog.setMessage(this.title, this.message, this.closeText);
		}
	}
}
