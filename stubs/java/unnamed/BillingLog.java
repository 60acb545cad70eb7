// Stand-in for Play Billing's internal logger.
package unnamed;

import android.util.Log;

public final class BillingLog {
    public static void log(String message) {
        Log.w("BillingClient", message);
    }
}
