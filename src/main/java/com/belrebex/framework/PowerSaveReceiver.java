/*
 * On each broadcast, stores the Intent in the activity's powerSaveIntent field and recomputes
 * powerSaveMode from PowerManager.
 */
package com.belrebex.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public final class PowerSaveReceiver extends BroadcastReceiver {
    public final FeralGameActivity activity;

    public PowerSaveReceiver(FeralGameActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        this.activity.powerSaveIntent = intent;
        PowerManager powerManager = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
        // If the POWER_SERVICE lookup returns null, powerSaveMode is set to false rather than left
        // unchanged.
        this.activity.powerSaveMode = (powerManager != null && powerManager.isPowerSaveMode());
    }
}
