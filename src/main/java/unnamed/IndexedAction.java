/*
 * Always returns true, whatever button was pressed, so the notice closes with no further action.
 * index is only kept with the listener.
 */
package unnamed;

import com.belrebex.framework.fragments.FeralCommonDialog;

/**
 * Answer of a notice with a single button: pressing it only closes the notice.
 */
public final class IndexedAction implements DialogResultListener {
	public final int index;

	public IndexedAction(int index) {
		this.index = index;
	}

	@Override
	public final boolean onDialogComplete(FeralCommonDialog dialog, int buttonIndex, int responseType, Object[] additionalData) {
		return true;
	}
}
