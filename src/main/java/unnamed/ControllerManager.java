/*
 * switchCurrentController is the only place that sets currentController and the vibrator that
 * FeralVibration uses. After controllers is edited, that method must be called for the change to
 * take effect.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

import com.belrebex.framework.FeralGameActivity;
import com.belrebex.framework.FeralVibration;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Chooses the controller whose vibrator FeralVibration drives. controllers holds only pads that can
 * vibrate; with none left, the device's own vibrator is used again.
 */
public final class ControllerManager {
    public final FeralGameActivity activity;
    public final FeralVibration vibration;
    public final HashMap<Integer, ControllerEntry> controllers = new HashMap<>();
    public ControllerEntry currentController;

    public ControllerManager(FeralGameActivity activity, FeralVibration vibration) {
        this.activity = activity;
        this.vibration = vibration;
    }

    public final void switchCurrentController() {
        // When several pads are present, the winner follows HashMap iteration order, not the order
        // in which they connected.
        Iterator<ControllerEntry> entries = this.controllers.values().iterator();
        if (entries.hasNext()) {
            this.currentController = entries.next();
            this.vibration.setVibrator(this.currentController.vibrator);
        } else {
            this.currentController = null;
            // The system vibrator service is fetched again on each fallback rather than kept.
            this.vibration.setVibrator((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE));
        }
    }
}
