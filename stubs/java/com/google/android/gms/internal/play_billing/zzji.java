// Stand-in for Play Billing's internal log event message.
package com.google.android.gms.internal.play_billing;

public final class zzji {
}
