/*
 * A posted runnable that looks up a dialog by id in FeralCommonDialog.byId and changes the
 * visibility of one row in one component.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Shows or hides one row of one component of the open dialog id.
 */
public final class ComponentVisibilityRunnable implements Runnable {
	public final int id;
	public final int component;
	public final int index;
	public final boolean visible;

	public ComponentVisibilityRunnable(int id, int component, int index, boolean visible) {
		this.id = id;
		this.component = component;
		this.index = index;
		this.visible = visible;
	}

	@Override
	public final void run() {
		FeralCommonDialog dialog = FeralCommonDialog.byId.get(this.id);
		// If byId has no entry for the id, there is nothing to change and the request is dropped
		// without notice.
		if (dialog != null) {
			dialog.setComponentVisibility(this.component, this.index, this.visible);
		}
	}
}
