/*
 * A posted runnable whose kind chooses the branch. target is cast to the type that branch needs,
 * and value is read as a mode, a licence status or a device id. Every kind other than 0 and 1
 * takes the device branch.
 */
package unnamed;

import com.belrebex.framework.FeralInputDeviceDetector;

/**
 * kind selects the action on target with value: 0 passes a dialog answer to the save sync
 * manager, 1 reports a licence result, 2 adds an input device after its delay.
 */
public final class LicenseResultRunnable implements Runnable {
	public final int value;
	public final int kind;
	public final Object target;

	public LicenseResultRunnable(int value, int kind, Object target) {
		this.value = value;
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				// The answer's response type is the mode to continue in.
				com.belrebex.framework.SaveSyncManager manager = (com.belrebex.framework.SaveSyncManager) this.target;
				// The mode is set while holding SaveSyncManager.LOCK, so it does not interleave
				// with other code that holds the same lock.
				synchronized (com.belrebex.framework.SaveSyncManager.LOCK) {
					manager.setMode(this.value);
				}
				return;
			}
			case 1: {
				// A refused licence ends the game: a notice (value 0: the check could not be completed,
				// 1: not licensed) whose button closes the activity. Startup does not go on.
				final com.belrebex.framework.FeralGameActivity activity = (com.belrebex.framework.FeralGameActivity) ((LicenseResultListener) this.target).activity;
				// The listener ignores which button was pressed, so every answer finishes the
				// activity.
				com.belrebex.framework.fragments.FeralCommonDialog.createTwoButton(activity, (dialog, buttonIndex, responseType, additionalData) -> {
					activity.finish();
					return true;
				}, null, activity.getString(this.value == 0 ? com.belrebex.alienisolation_android.R.string.Licence_CheckFailed_Body : com.belrebex.alienisolation_android.R.string.Licence_Refused_Body), activity.getString(com.belrebex.alienisolation_android.R.string.Startup_Quit), null);
				return;
			}
			default: {
				// A device removed during the delay is no longer pending and is skipped.
				FeralInputDeviceDetector detector = (FeralInputDeviceDetector) this.target;
				// The lookup and the removal both happen under the detector lock, so a concurrent
				// removal cannot slip between them.
				synchronized (FeralInputDeviceDetector.lock) {
					// indexOf boxes the int and matches it as an element, while remove(index)
					// removes by position. Passing this.value to remove would remove by position
					// instead.
					int index = detector.pendingAdds.indexOf(this.value);
					if (index >= 0) {
						detector.pendingAdds.remove(index);
						detector.connectedDevices.add(this.value);
						// A device of any type other than 1, 2 or 3 is still added to
						// connectedDevices, but gets no gamepad, mouse or keyboard handling.
						int type = detector.classifyDevice(this.value);
						if (type == 1) {
							detector.addGamepad(this.value);
						} else if (type == 2) {
							detector.addMouse(this.value);
						} else if (type == 3) {
							detector.addKeyboard(this.value);
						}
					}
				}
			}
		}
	}
}
