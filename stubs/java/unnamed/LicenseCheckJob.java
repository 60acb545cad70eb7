// Stand-in for the licensing library's per-check validator: one queued check and the callback that gets its result.
package unnamed;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.NullDeviceLimiter;

public class LicenseCheckJob {
    public final LicenseCheckerCallback callback;

    public LicenseCheckJob(LicenseValidator validator, NullDeviceLimiter limiter, LicenseCheckerCallback callback, int nonce, String packageName, String versionCode) {
        this.callback = callback;
    }
}
