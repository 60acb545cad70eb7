/*
 * Each dispatch hook first passes the event to native code and then lets normal Android dispatch
 * continue, so the views still receive it. Touch and generic motion events go through
 * FeralGameActivity.nativeOnTouchEvent, and keys go through nativeOnKeyEvent. Captured pointer
 * events bypass dispatch, so a listener on the decor view is set up each time the window gains
 * focus.
 */
package com.belrebex.framework.sdl;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belrebex.framework.FeralGameActivity;

/**
 * Base of the game activity: every touch, key, stick and mouse event on the game's window reaches the engine here.
 */
public class FeralSDLActivity extends Activity {
    public int launchState;

    public static native void nativeOnKeyEvent(KeyEvent event);

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        FeralGameActivity.nativeOnTouchEvent(event);
        // The value from super is returned, so the engine sees the event even when a view consumes
        // it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Generic motion covers events that are not touches, such as joystick axes and mouse hover
        // or scroll.
        FeralGameActivity.nativeOnTouchEvent(event);
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        nativeOnKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The game activity captures the pointer on this view with focus. Captured events go to the
        // focused view, so the view takes focus (when no child does) and sends them to the engine.
        if (hasFocus) {
            View decorView = this.getWindow().getDecorView();
            // Without focusable-in-touch-mode, requestFocus would fail while the device is in
            // touch mode.
            decorView.setFocusableInTouchMode(true);
            decorView.requestFocus();
            decorView.setOnCapturedPointerListener((view, event) -> {
                FeralGameActivity.nativeOnTouchEvent(event);
                // Returning true marks the captured event as handled.
                return true;
            });
        }
    }
}
