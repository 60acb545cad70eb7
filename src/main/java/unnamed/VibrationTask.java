/*
 * Shares intensity under lock between whoever sets it and this timer task. Each run takes the
 * value, resets it to 0 and, if it was positive, starts a one-shot vibration lasting
 * vibrationPeriod.
 */
package unnamed;

import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belrebex.framework.FeralVibration;

import java.util.TimerTask;

/**
 * Runs once per vibration period. Each run takes the strongest intensity requested since the last
 * one and vibrates for one period at it; with no request (intensity 0) that period stays still.
 */
public final class VibrationTask extends TimerTask {
    public static long startTime;
    public final Object lock = new Object();
    public int intensity;
    public final Vibrator vibrator;
    public final AudioAttributes attributes;

    public VibrationTask(Vibrator vibrator, AudioAttributes attributes) {
        this.vibrator = vibrator;
        this.attributes = attributes;
    }

    @Override
    public final void run() {
        int level;
        synchronized (this.lock) {
            level = this.intensity;
            // The reset happens under the same lock, so a value written during this run counts for
            // the next period.
            this.intensity = 0;
        }
        // Recorded on every run, whether or not it vibrates.
        VibrationTask.startTime = System.currentTimeMillis();
        // Levels above 255 are clamped, so 300 vibrates at 255; a positive level never gives
        // amplitude 0.
        if (level > 0) {
            // Without amplitude control (or when it is forced off) the device's default strength
            // is used.
            int amplitude = FeralVibration.forceNoAmplitude || !this.vibrator.hasAmplitudeControl() ? VibrationEffect.DEFAULT_AMPLITUDE : Math.min(level, 255);
            this.vibrator.vibrate(VibrationEffect.createOneShot(FeralVibration.vibrationPeriod, amplitude), this.attributes);
        }
    }
}
