package com.belrebex.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public final class PowerSaveReceiver extends BroadcastReceiver {
    public final FeralGameActivity activity;

    public PowerSaveReceiver(FeralGameActivity paramFeralGameActivity) {
        this.activity = paramFeralGameActivity;
    }

    public final void onReceive(Context paramContext, Intent paramIntent) {
        this.activity.powerSaveIntent = paramIntent;
        // The flag is read from PowerManager when the broadcast arrives. A missing service counts
        // as not in power-save mode.
        PowerManager localPowerManager = (PowerManager) this.activity.getSystemService("power");
        this.activity.powerSaveMode = (localPowerManager != null && localPowerManager.isPowerSaveMode());
    }
}
