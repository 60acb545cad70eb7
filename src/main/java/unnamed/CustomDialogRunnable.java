/*
 * Builds a FeralCommonDialog from the given layout and flags, then shows it on the activity's
 * fragment manager under the resource tag.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Opens a dialog made of the layout the engine named; the fragment is tagged with that name.
 */
public final class CustomDialogRunnable implements Runnable {
	public final FeralGameActivity activity;
	public final int layout;
	public final int id;
	public final boolean backCancels;
	public final boolean interactOutside;
	public final String resource;

	public CustomDialogRunnable(FeralGameActivity activity, int layout, int id, boolean backCancels, boolean interactOutside, String resource) {
		this.activity = activity;
		this.layout = layout;
		this.id = id;
		this.backCancels = backCancels;
		this.interactOutside = interactOutside;
		this.resource = resource;
	}

	@Override
	public final void run() {
		FeralCommonDialog dialog = new FeralCommonDialog();
		dialog.requestId = this.id;
		dialog.layout = this.layout;
		dialog.cancelable = this.backCancels;
		dialog.interactOutside = this.interactOutside;
		// Registered under id before show, so lookups by id, such as the one in
		// ComponentVisibilityRunnable, find the dialog. An earlier entry with the same id is
		// replaced.
		FeralCommonDialog.byId.put(this.id, dialog);
		dialog.show(this.activity.getFragmentManager(), this.resource);
	}
}
