package com.belrebex.framework.sdl;

import android.app.Activity;
import android.view.MotionEvent;

import com.belrebex.framework.FeralGameActivity;

/**
 * Base of the game activity: every touch on the game's window reaches the engine here.
 */
public class FeralSDLActivity extends Activity {
    public int launchState;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        FeralGameActivity.nativeOnTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
