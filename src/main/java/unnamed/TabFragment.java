/*
 * No constructor sets titleResId or overlay, so they stay 0 and null until assigned from outside.
 */
package unnamed;

import android.app.Fragment;

import com.belrebex.framework.fragments.FeralOverlay;

/**
 * A page of the options overlay: its title, the overlay that hosts it, and the commands the engine
 * sends to it through FeralOverlay.sendCommand.
 */
public class TabFragment extends Fragment {
	public int titleResId;
	public FeralOverlay overlay;

	/**
	 * A tab that takes no commands answers null.
	 */
	public Object handleCommand(int command, Object data) {
		return null;
	}
}
