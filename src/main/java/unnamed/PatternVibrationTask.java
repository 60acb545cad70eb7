/*
 * Meant to be scheduled on a java.util.Timer. position is the only state that changes, and it
 * moves forward one slice per run.
 */
package unnamed;

import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.belrebex.framework.FeralVibration;

import java.util.Arrays;
import java.util.TimerTask;

/**
 * Plays amplitudes[i] for durations[i] ms as a waveform. Each run plays the next vibrationPeriod
 * entries, so a repeating task spreads a long pattern over the following periods and cancels
 * itself once all entries are played.
 */
public final class PatternVibrationTask extends TimerTask {
    public final Vibrator vibrator;
    public final AudioAttributes attributes;
    public final int[] amplitudes;
    public final long[] durations;
    public int position;

    public PatternVibrationTask(Vibrator vibrator, AudioAttributes attributes, int[] amplitudes, long[] durations) {
        this.vibrator = vibrator;
        this.attributes = attributes;
        this.amplitudes = amplitudes;
        this.durations = durations;
    }

    @Override
    public final void run() {
        // With vibrationPeriod 4 and 10 entries, the runs play entries 0-3, then 4-7, then 8-9,
        // and the third run cancels the task.
        int end = Math.min(this.position + FeralVibration.vibrationPeriod, this.durations.length);
        if (this.position < end) {
            long[] timings = Arrays.copyOfRange(this.durations, this.position, end);
            int[] levels = Arrays.copyOfRange(this.amplitudes, this.position, end);
            this.position = end;
            // Repeat index -1 plays the slice once; the next slice comes only from the next run.
            this.vibrator.vibrate(VibrationEffect.createWaveform(timings, levels, -1), this.attributes);
        }
        // Checked even when nothing was played, so an empty pattern cancels itself on the first
        // run.
        if (this.position >= this.durations.length) {
            this.cancel();
        }
    }
}
