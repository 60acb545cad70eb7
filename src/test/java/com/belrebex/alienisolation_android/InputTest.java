/*
 * Drives MainActivity under Robolectric with fake input devices, key and motion events and
 * vibration requests, then checks the resulting engine calls through EngineLog and the shadow
 * vibrator. Devices are added to the shadow InputManager and then announced to the activity's
 * inputDetector by hand. Some engine calls arrive later, so tests poll with await, and main-looper
 * work is flushed with idle. Each test starts from a fresh log and a newly set-up activity.
 */
package com.belrebex.alienisolation_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belrebex.framework.FeralVibration;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        EngineLog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Puts a device into the system's list, as plugging it in does. */
    private void plug(int id, int sources, int keyboardType) {
        // The product id equals the device id, so every plugged device is distinct. Vendor 0x45e
        // appears as 1118, its decimal form, in the expected engine strings.
        InputManager manager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
        shadowOf(manager).addInputDevice(new InputDevice.Builder().setId(id).setName("Device " + id)
                .setVendorId(0x45e).setProductId(id).setSources(sources).setKeyboardType(keyboardType).build());
    }

    /**
     * Polls every 5 ms for up to 2000 tries, about 10 seconds, then asserts, so a condition that
     * never holds fails instead of hanging. It never runs the main looper, so it only suits work
     * done on other threads.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Succeeds as soon as any call of that name is logged and can't tell a new call from an old
     * one, which is why some tests compare counts instead.
     */
    private static void awaitEngine(String name) throws InterruptedException {
        await(() -> EngineLog.last(name) != null);
    }

    @Test
    public void gamepadAndKeyboardReachEngine() throws Exception {
        plug(11, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_CLASS_JOYSTICK, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC);
        plug(13, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC);
        activity.inputDetector.onInputDeviceAdded(11);
        activity.inputDetector.onInputDeviceAdded(13);
        // Both adds reach the engine asynchronously, so the test waits for the second before it
        // reads the log.
        await(() -> EngineLog.calls("nativeInputDeviceAdded").size() == 2);
        // The gamepad is logged with type "g", keyboard type 1 (non-alphabetic) and an array
        // logged as [0]. The keyboard is logged with "k", type 2 (alphabetic) and null. The
        // numbers after the name are vendor 1118 and the product id.
        assertTrue(EngineLog.calls().contains("nativeInputDeviceAdded(11, \"g\", \"Device 11\", 1118, 11, 1, [0])"));
        assertTrue(EngineLog.calls().contains("nativeInputDeviceAdded(13, \"k\", \"Device 13\", 1118, 13, 2, null)"));
        assertNotNull(EngineLog.last("nativeOnKeyboardConnected"));

        // The log is read right after removal with no wait, so removals are expected to reach the
        // engine synchronously.
        activity.inputDetector.onInputDeviceRemoved(11);
        activity.inputDetector.onInputDeviceRemoved(13);
        // Device 13 is removed last, yet the latest logged removal is 11. The keyboard's removal
        // is therefore expected to show up only as nativeOnKeyboardDisconnected.
        assertEquals("nativeInputDeviceRemoved(11)", EngineLog.last("nativeInputDeviceRemoved"));
        assertNotNull(EngineLog.last("nativeOnKeyboardDisconnected"));
        assertFalse(activity.inputDetector.isGamepadConnected() || activity.inputDetector.isKeyboardConnected());
    }

    /** A motion event from source: a stick move, a mouse hover or a captured mouse move. */
    private static MotionEvent motion(int action, int source) {
        // Every event sits at (0.5, -0.5) with no meta state, so only the action and source decide
        // which path the activity takes.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0.5f, -0.5f, 0);
        event.setSource(source);
        return event;
    }

    @Test
    public void buttonsKeysSticksAndCapturedMouseReachEngine() {
        // A gamepad button and a keyboard key both go through dispatchKeyEvent to
        // nativeOnKeyEvent. The logged arguments carry the action name and the numeric key code.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        assertEquals(2, EngineLog.calls("nativeOnKeyEvent").size());
        assertTrue(EngineLog.last("nativeOnKeyEvent").contains("action=ACTION_UP, keyCode=" + KeyEvent.KEYCODE_W));

        // A stick move and a mouse hover both end up as nativeOnTouchEvent calls.
        activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK));
        activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE));
        assertEquals(2, EngineLog.calls("nativeOnTouchEvent").size());

        // Gaining window focus makes the activity ask for pointer capture.
        controller.windowFocusChanged(true);
        View decor = activity.getWindow().getDecorView();
        // The system grants the capture that focus requested.
        ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "handlePointerCaptureChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The decor view consumes a captured pointer event only after capture is granted. The
        // relative mouse move then becomes the third touch event.
        assertTrue(decor.dispatchCapturedPointerEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_MOUSE_RELATIVE)));
        assertEquals(3, EngineLog.calls("nativeOnTouchEvent").size());
    }

    @Test
    public void mouseShowsCursorOverlayUntilItGoes() throws Exception {
        // Setting a cursor icon with no mouse attached creates no overlay. The overlay only
        // appears once a mouse device is added.
        activity.setCursorIcon(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), 0, 0, 16, 16);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mouseOverlay);

        plug(12, InputDevice.SOURCE_MOUSE, InputDevice.KEYBOARD_TYPE_NONE);
        activity.inputDetector.onInputDeviceAdded(12);
        awaitEngine("nativeInputDeviceAdded");
        // A mouse is logged with type "m", keyboard type 0 (none) and null.
        assertEquals("nativeInputDeviceAdded(12, \"m\", \"Device 12\", 1118, 12, 0, null)", EngineLog.last("nativeInputDeviceAdded"));
        assertNotNull(EngineLog.last("nativeOnMouseConnected"));
        // The overlay is built through the main looper, so the looper is flushed before the
        // capture view's fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.mouseOverlay.captureView.cursorIcon);
        // The new location also goes through the main looper, and an x of 5 lands in cursorX as
        // 5f.
        activity.updateCursorIconLocation(5, 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5f, activity.mouseOverlay.captureView.cursorX, 0f);

        // Removing the mouse tears the overlay down again and leaves mouseOverlay null.
        activity.inputDetector.onInputDeviceRemoved(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mouseOverlay);
        assertNotNull(EngineLog.last("nativeOnMouseDisconnected"));
    }

    @Test
    public void forcedTouchStopsTracking() throws Exception {
        // With touch controls forced, the pause and resume cycle doesn't report the newly plugged
        // keyboard to the engine.
        activity.forceTouchControls(true);
        plug(13, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC);
        controller.pause().resume();
        // The detector's single thread runs delayed adds in order, so this later task ends after any add.
        activity.inputDetector.scheduler.executor.schedule(() -> 0, 250, TimeUnit.MILLISECONDS).get();
        assertNull(EngineLog.last("nativeInputDeviceAdded"));

        // Releasing the force resumes tracking, and the keyboard plugged earlier is then reported.
        activity.forceTouchControls(false);
        awaitEngine("nativeOnKeyboardConnected");
    }

    @Test
    public void vibrationAndPatternReachVibrator() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The request reaches the vibrator some time later, so the shadow is polled.
        FeralVibration.vibrate(200);
        await(() -> shadowOf(vibrator).isVibrating());
        // Amplitudes 255, 0 and 128 pair with timings of 30, 20 and 30 ms, and only the timing
        // array is compared.
        FeralVibration.vibratePattern(new int[] {255, 0, 128}, new long[] {30, 20, 30});
        await(() -> shadowOf(vibrator).getPattern() != null && shadowOf(vibrator).getPattern().length == 3);
        assertArrayEquals(new long[] {30, 20, 30}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void noVibrationWhilePaused() throws Exception {
        // While paused, vibration requests are dropped. The 250 ms sleep gives a late request time
        // to arrive before the check that nothing runs.
        controller.pause();
        FeralVibration.vibrate(200);
        Thread.sleep(250);
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
