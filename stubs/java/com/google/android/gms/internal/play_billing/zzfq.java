// Stand-in for Play Billing's internal protocol-buffer parse exception.
package com.google.android.gms.internal.play_billing;

import java.io.IOException;

public class zzfq extends IOException {
    public zzfq(String message) {
        super(message);
    }
}
