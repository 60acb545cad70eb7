// Stand-in for Play Billing's internal failure-reason enum.
package com.google.android.gms.internal.play_billing;

public enum zzie {
    EXECUTE_ASYNC_TIMEOUT, SERVICE_RESET_TO_NULL, LAUNCH_BILLING_FLOW_EXCEPTION
}
