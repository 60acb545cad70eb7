/*
 * Drives one shared vibrator for game rumble through a static instance that vibrate,
 * vibratePattern and stopVibrate act on. Continuous rumble is one repeating VibrationTask on a
 * lazily created Timer, fired every vibrationPeriod ms, whose intensity only rises until the task
 * is replaced. Patterns are split by the time left in the current period, measured from
 * VibrationTask.startTime. setVibrator swaps the target device, tearing down the old task and
 * timer first.
 */
package com.belrebex.framework;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.Timer;

import unnamed.CancelVibrationTask;
import unnamed.PatternVibrationTask;
import unnamed.VibrationTask;

public class FeralVibration {
    public static FeralVibration instance;
    public static int vibrationPeriod = 100;
    public static boolean forceNoAmplitude = true;
    public Vibrator vibrator;
    public boolean enabled;
    public final AudioAttributes audioAttributes;
    public VibrationTask activeTask;
    public Timer timer;

    public FeralVibration(FeralGameActivity activity) {
        FeralVibration.instance = this;

        this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        this.enabled = true;
        this.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_GAME).build();
        this.vibrator.hasVibrator();
        this.vibrator.hasAmplitudeControl();
        // If the device has no vibrator the instance is cleared again, so vibrate, vibratePattern
        // and stopVibrate then do nothing.
        if(isSupported() == false) {
            FeralVibration.instance = null;
        }
    }

    public static boolean isAmplitudeSupported() {
        return isSupported() && FeralVibration.instance.vibrator.hasAmplitudeControl();
    }

    public static boolean isSupported() {
        return FeralVibration.instance != null && (FeralVibration.instance.vibrator != null && (FeralVibration.instance.vibrator.hasVibrator()));
    }

    public static void setVibrationPeriod(int period) {
        // Non-positive periods are ignored, since Timer.schedule rejects a period of 0 or less; a
        // running task keeps the period it was scheduled with.
        if(period > 0) {
            FeralVibration.vibrationPeriod = period;
        }
    }

    public static void setForceNoAmplitude(boolean on_off) {
        FeralVibration.forceNoAmplitude = on_off;
    }

    /**
     * Schedules an immediate cancel on the current timer, then drops the timer and task references
     * so the next vibrate builds a new Timer; nothing changes while the vibrator is null.
     */
    public static void stopVibrate() {
        if(FeralVibration.instance != null && FeralVibration.instance.timer != null) {
            if(FeralVibration.instance.vibrator != null) {
                FeralVibration.instance.timer.schedule(new CancelVibrationTask(FeralVibration.instance.vibrator, FeralVibration.instance.timer), 0L);
                FeralVibration.instance.timer = null;
                FeralVibration.instance.activeTask = null;
            }
        }
    }

    /**
     * Requires a non-null timer, which vibrate and setVibrator create first. A running task only
     * has its intensity raised: at 40, a request of 70 sets 70 and a later 30 leaves 70.
     */
    public final void startVibration(int intensity) {
        if(this.enabled && this.vibrator != null) {
            VibrationTask activeTask = this.activeTask;
            if(activeTask != null) {
                // Keep the strongest intensity requested for the running task
                synchronized (activeTask.lock) {
                    if(intensity > activeTask.intensity) {
                        activeTask.intensity = intensity;
                    }
                }
                return;
            }

            VibrationTask task = new VibrationTask(this.vibrator, this.audioAttributes);
            if(this.activeTask != null) {
                this.activeTask.cancel();
            }

            synchronized (task.lock) {
                if(intensity > task.intensity) {
                    task.intensity = intensity;
                }
            }
            this.activeTask = task;
            // Starts now and repeats every vibrationPeriod ms on the timer thread.
            this.timer.schedule(task, 0L, vibrationPeriod);
        }
    }

    public static void vibrate(int intensity) {
        if(FeralVibration.instance != null) {
            if(FeralVibration.instance.timer == null) {
                FeralVibration.instance.timer = new Timer("FeralVibration");
            }
            FeralVibration.instance.startVibration(intensity);
        }
    }

    public static void vibratePattern(int[] pattern, long[] durations) {
        int[] patternCopy;
        long[] durationsCopy;
        if(FeralVibration.instance != null) {
            if(FeralVibration.instance.timer == null) {
                FeralVibration.instance.timer = new Timer("FeralVibration");
            }

            FeralVibration instance = FeralVibration.instance;
            AudioAttributes audioAttributes = instance.audioAttributes;
            if(instance.enabled && instance.vibrator != null) {
                // delay is the ms left in the current period since VibrationTask.startTime, and
                // epoch is how many pattern entries play now. Example: period 100 with 60 ms
                // elapsed gives delay 40; 10 durations all play at once, while 50 durations play
                // 40 now and the last 10 after 40 ms, repeating every 100 ms. A delay of 0 or less
                // plays nothing.
                int delay = (int) (vibrationPeriod - (System.currentTimeMillis() - VibrationTask.startTime));
                int epoch = (delay <= durations.length ? delay : durations.length);
                if(epoch > 0) {
                    patternCopy = Arrays.copyOfRange(pattern, 0, epoch);
                    durationsCopy = Arrays.copyOfRange(durations, 0, epoch);
                    instance.timer.schedule(new PatternVibrationTask(instance.vibrator, audioAttributes, patternCopy, durationsCopy), 0L);

                    /* Leftover duration is pushed for next epoch */
                    if(durations.length - epoch > 0) {
                        // Both arrays are split at the same index, so pattern and duration entries
                        // stay paired by position.
                        int[] patternLeft = Arrays.copyOfRange(pattern, epoch, pattern.length);
                        long[] durationsLeft = Arrays.copyOfRange(durations, epoch, durations.length);

                        instance.timer.schedule(new PatternVibrationTask(instance.vibrator, audioAttributes, patternLeft, durationsLeft), delay, vibrationPeriod);
                    }
                }
            }
        }
    }

    /**
     * The old vibrator is cancelled and stopVibrate runs before the field is replaced, so the
     * queued cancel targets the old device. A null vibrator leaves vibration off, as addGamepad
     * requests when no vibrating controller is registered; a non-null one gets a timer if needed
     * and a new repeating task at intensity 0.
     */
    public final void setVibrator(final Vibrator newVibrator) {
        Vibrator oldVibrator = this.vibrator;
        if(oldVibrator != null && oldVibrator.hasVibrator()) {
            this.vibrator.cancel();
        }
        if(this.activeTask != null) {
            this.activeTask.cancel();
            this.activeTask = null;
        }
        if(this.timer != null) {
            this.timer.purge();
        }
        FeralVibration.stopVibrate();
        this.vibrator = newVibrator;
        if(newVibrator != null) {
            if(this.timer == null) {
                this.timer = new Timer("FeralVibration");
            }
            this.startVibration(0);
        }
    }
}
