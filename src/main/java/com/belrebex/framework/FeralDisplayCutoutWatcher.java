package com.belrebex.framework;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import unnamed.CutoutUpdateRunnable;
import unnamed.WindowInsetsCompat;
import unnamed.WindowInsetsListener;

/**
 * Watches window insets on the activity's decor view and passes display cutout information on.
 * Each insets pass posts a cutout update to the view's queue, asks the activity to run
 * findMachineType again and, on newer systems, forwards the insets to the bar visibility helper.
 * The static setCutouts hands per-edge cutout arrays, keyed by an activity hash, to native code.
 */
public class FeralDisplayCutoutWatcher implements View.OnApplyWindowInsetsListener {
    public final FeralGameActivity activity;
    /** The decor view holds one insets listener, this one, so the bar visibility helper's is called from here. */
    public WindowInsetsListener systemUi;

    private static native void nativeSetCutouts( final int activityHash, final float[] left, final float[] top, final float[] right, final float[] bottom );

    public static void setCutouts( final int activityHash, final float[] left, final float[] top, final float[] right, final float[] bottom ) {
        FeralDisplayCutoutWatcher.nativeSetCutouts( activityHash, left, top, right, bottom );
    }

    public FeralDisplayCutoutWatcher( final FeralGameActivity activity ) {
        this.activity = activity;
        // Registering replaces any listener already on the decor view, and requesting insets makes
        // the first callback arrive without waiting for a layout change.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener( this );
        activity.getWindow().getDecorView().requestApplyInsets();
    }

    @Override
    public final WindowInsets onApplyWindowInsets( final View view, final WindowInsets windowInsets ) {
        final DisplayCutout cutout = windowInsets.getDisplayCutout();
        // Posted instead of run here, so the update happens on a later turn of the view's message
        // queue. The cutout is null when the display has none.
        view.post( new CutoutUpdateRunnable( view, cutout ) );
        this.activity.findMachineType();
        // Above SDK level 30 the helper listens to insets (below it has its own listener).
        if ( this.systemUi != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.R ) {
            this.systemUi.onApplyWindowInsets( new WindowInsetsCompat( windowInsets ) );
        }
        // The insets are returned unchanged, so child views still receive them.
        return windowInsets;
    }
}
