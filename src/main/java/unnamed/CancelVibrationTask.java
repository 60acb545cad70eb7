/*
 * A timer task that ends a vibration. If it runs on the timer it cancels, java.util.Timer
 * guarantees that this run is the timer's last task.
 */
package unnamed;

import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stops the vibrator, then the timer, so no task of that timer runs again.
 */
public final class CancelVibrationTask extends TimerTask {
    public final Vibrator vibrator;
    public final Timer timer;

    public CancelVibrationTask(Vibrator vibrator, Timer timer) {
        this.vibrator = vibrator;
        this.timer = timer;
    }

    @Override
    public final void run() {
        this.vibrator.cancel();
        this.timer.cancel();
    }
}
