/*
 * Exercises MainActivity's notch and display cutout handling. This covers the calibration dialog
 * the engine opens, whose result goes to nativeSetNotchSizeOverride, and the window cutout mode
 * tied to rendering under the notch. It also covers the bar visibility and cutout data passed to
 * the engine and the tablet check. Main-looper work is flushed with idle after each step that
 * posts to it.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.NotchCalibrationDialog;

@RunWith(RobolectricTestRunner.class)
public class NotchTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        EngineLog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the fake clock by 100 ms and runs everything due by then, so posts delayed by
        // less than that also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** As the engine asks: the dialog opens, and the user marks x on the calibration view. */
    private NotchCalibrationDialog openAndMark(float x) {
        activity.onRequestNotchCalibration();
        idle();
        NotchCalibrationDialog dialog = (NotchCalibrationDialog) activity.getFragmentManager().findFragmentByTag("NotchCallibration");
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN alone sets the mark, with no UP sent. The OK button reads whatever mark
        // is current.
        dialog.calibrationView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        return dialog;
    }

    @Test
    public void okSendsTheMarkedNotchSize() {
        NotchCalibrationDialog dialog = openAndMark(30);
        // A mark at x = 30 is sent as a size of 30, and OK also dismisses the dialog.
        dialog.okButton.performClick();
        idle();
        assertEquals("nativeSetNotchSizeOverride(30)", EngineLog.last("nativeSetNotchSizeOverride"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void markNearTheRightEdgeIsNegativeAndLimitedToAQuarter() {
        NotchCalibrationDialog dialog = openAndMark(0);
        int width = dialog.calibrationView.getWidth();
        assertTrue(width > 0);
        long now = SystemClock.uptimeMillis();
        // The mark moves from 0 to 60% of the width, on the right half. The expected value shows
        // such a mark becomes negative and is capped at a quarter of the width with integer
        // division; for example, a width of 400 puts the move at 240 and sends -100.
        dialog.calibrationView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width * 0.6f, 10, 0));
        dialog.okButton.performClick();
        assertEquals("nativeSetNotchSizeOverride(" + -(width / 4) + ")", EngineLog.last("nativeSetNotchSizeOverride"));
    }

    @Test
    public void cancelSendsZero() {
        // Cancel sends 0 whatever was marked.
        openAndMark(30).cancelButton.performClick();
        assertEquals("nativeSetNotchSizeOverride(0)", EngineLog.last("nativeSetNotchSizeOverride"));
    }

    @Test
    public void detectButtonAsksTheEngineToCalibrate() {
        View root = openAndMark(30).getView();
        root.findViewById(R.id.DetectButton).performClick();
        // The Detect button hands calibration back to the engine, which is logged with a null
        // argument.
        assertEquals("nativePerformNotchCalibration(null)", EngineLog.last("nativePerformNotchCalibration"));
    }

    @Test
    public void renderUnderNotchOffSelectsTheDefaultCutoutMode() {
        // Focus applies the short-edges mode used when rendering under the notch. Turning that off
        // switches to the default mode once the main looper has run.
        activity.onWindowFocusChanged(true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        activity.setRenderUnderNotch(false);
        idle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void barVisibilityAndCutoutReachTheEngine() {
        // A 40 px top cutout with a bounding rect from x 100 to 220, sent with the system bars
        // visible. Visibility reaches the engine as 1, and nativeSetCutouts ends in four arrays
        // logged as [1].
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 40, 0, 0), null, new Rect(100, 0, 220, 40), null, null);
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(cutout).setVisible(WindowInsets.Type.systemBars(), true).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        idle();
        assertEquals("nativeSystemUiVisibilityChange(1)", EngineLog.last("nativeSystemUiVisibilityChange"));
        assertTrue(EngineLog.last("nativeSetCutouts"), EngineLog.last("nativeSetCutouts").endsWith(", [1], [1], [1], [1])"));
        // Insets with hidden bars and no cutout give visibility 0 and four arrays logged as [0].
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setVisible(WindowInsets.Type.systemBars(), false).build());
        idle();
        assertEquals("nativeSystemUiVisibilityChange(0)", EngineLog.last("nativeSystemUiVisibilityChange"));
        assertTrue(EngineLog.last("nativeSetCutouts").endsWith(", [0], [0], [0], [0])"));
    }

    @Test
    public void machineTypeFollowsTheScreenHeight() {
        // Default qualifiers don't count as a tablet. After the screen becomes 800 by 1280 dp,
        // findMachineType is called again so the new height is taken into account.
        assertFalse(activity.isMachineTablet());
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        activity.findMachineType();
        assertTrue(activity.isMachineTablet());
    }
}
