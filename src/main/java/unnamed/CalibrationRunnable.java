/*
 * Runs one of several unrelated UI actions, chosen by kind, on a target object. target is cast to
 * the type that kind expects, so a mismatched pair throws ClassCastException. Any kind other than
 * 8, 9, 12, 13 and 14 takes the settings page branch.
 */
package unnamed;

import android.content.res.Resources;

import com.belrebex.alienisolation_android.R;
import com.belrebex.framework.SaveSyncManager;
import com.belrebex.framework.Utilities;
import com.belrebex.framework.fragments.FeralCommonDialog;
import com.belrebex.framework.FeralInputDeviceDetector;

/**
 * kind selects the action on target: 8 answers the save sync prompt, 9 refreshes input device
 * tracking, 12 finishes notch calibration, 13 shows the options overlay, 14 loads the pending
 * FeralNet URL, 15 highlights the chosen settings page.
 */
public final class CalibrationRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public CalibrationRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 8: {
				// Asks whether to restore the backup (mode 1) or keep the data as it is (mode 2); the
				// manager hears the answer.
				SaveSyncManager manager = (SaveSyncManager) this.target;
				Resources res = manager.activity.getResources();
				String[] buttons = new String[] { res.getString(R.string.SaveSync_Restore), res.getString(R.string.SaveSync_Keep) };
				// The labels and the ids {1, 2} pair by position: Restore answers with 1 and Keep
				// answers with 2.
				FeralCommonDialog.create(Utilities.generateId(), manager.activity, manager, res.getString(R.string.SaveSync_Prompt_Title), res.getString(R.string.SaveSync_Prompt_Body), null, buttons, new int[] { 1, 2 }, null, -1);
				return;
			}
			case 9: {
				// The device listener is registered only while resumed with tracking on; a fresh
				// registration first catches up on devices that changed meanwhile.
				FeralInputDeviceDetector detector = (FeralInputDeviceDetector) this.target;
				// Both flags must be true. Losing either one removes the listener, so running this
				// case after each flag change keeps the registration in step with them.
				if (detector.ready && detector.trackingEnabled) {
					detector.inputManager.registerInputDeviceListener(detector, null);
					detector.refreshDevices();
				} else {
					detector.inputManager.unregisterInputDeviceListener(detector);
				}
				return;
			}
			case 12: {
				// The view now exists: it writes the user's mark into this dialog.
				NotchCalibrationDialog dialog = (NotchCalibrationDialog) this.target;
				dialog.calibrationView.dialog = dialog;
				// Requests a redraw so the view draws with the dialog now attached.
				dialog.calibrationView.invalidate();
				return;
			}
			case 13: {
				((com.belrebex.framework.fragments.FeralOverlay) this.target).showIfReady();
				return;
			}
			case 14: {
				com.belrebex.framework.fragments.FeralOverlay_FeralNet feralNet = (com.belrebex.framework.fragments.FeralOverlay_FeralNet) this.target;
				// Needs both the web view and a URL. Clearing pendingUrl afterwards means a second
				// run of this case loads nothing.
				if (feralNet.webView != null && feralNet.pendingUrl != null) {
					feralNet.webView.loadUrl(feralNet.pendingUrl);
					feralNet.pendingUrl = null;
				}
				return;
			}
			default: {
				// Every group is expanded, so the flat list rows follow the entries one to one.
				OverlaySettingsFragment settings = (OverlaySettingsFragment) this.target;
				// Skipped while the list view does not exist. selectedIndex is used directly as
				// the row position.
				if (settings.settingsList != null)
					settings.settingsList.setItemChecked(settings.selectedIndex, true);
			}
		}
	}
}
