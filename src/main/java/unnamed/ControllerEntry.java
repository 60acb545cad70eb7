/*
 * Captures the vibrator of an input device when the entry is built. A device id that is no longer
 * known gives a null device, so vibrator is null and hasVibrator is false.
 */
package unnamed;

import android.os.Vibrator;
import android.view.InputDevice;

/**
 * A connected gamepad and its own vibrator; hasVibrator is false when the pad cannot rumble.
 */
public final class ControllerEntry {
    public final Vibrator vibrator;
    public final boolean hasVibrator;

    public ControllerEntry(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        this.vibrator = device != null ? device.getVibrator() : null;
        this.hasVibrator = this.vibrator != null && this.vibrator.hasVibrator();
    }
}
