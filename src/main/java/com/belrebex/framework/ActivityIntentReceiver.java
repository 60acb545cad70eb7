/*
 * Stores each broadcast Intent this receiver gets in the activity's batteryIntent field, replacing
 * the previous one, so only the latest is kept.
 */
package com.belrebex.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ActivityIntentReceiver extends BroadcastReceiver {
    public final FeralGameActivity activity;

    public ActivityIntentReceiver(FeralGameActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        this.activity.batteryIntent = intent;
    }
}
