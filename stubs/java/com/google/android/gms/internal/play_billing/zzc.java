// Stand-in for Play Billing's internal logging and result-bundle helper.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import unnamed.BillingResult;

public final class zzc {
    public static void zzn(String tag, String message) {
        Log.w(tag, message);
    }

    public static Bundle zzd(BillingResult result, zzie reason) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", result.a);
        bundle.putString("DEBUG_MESSAGE", result.c);
        bundle.putInt("LOG_REASON", reason.ordinal());
        return bundle;
    }

    public static Bundle zze(BillingResult result, zzie reason, String details) {
        Bundle bundle = zzd(result, reason);
        bundle.putString("EXCEPTION_DETAILS", details);
        return bundle;
    }
}
