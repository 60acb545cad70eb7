/*
 * Handles license check results for the game activity and logs billing events. allow runs the next
 * startup task at most once, under a shared lock, unless the activity is finishing.
 * applicationError maps its reason to one of two codes for dontAllow, which posts a result
 * runnable to the UI thread. The same activity field is cast to a Transport for logging.
 */
package unnamed;

import com.belrebex.framework.FeralGameActivity;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzji;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public final class LicenseResultListener implements LicenseCheckerCallback {
    public Object activity;
    public boolean handled;

    public void logEvent(zzji event) {
        // When handled is set, logging is skipped with a message; a failed send is logged and not
        // thrown.
        if (this.handled) {
            zzc.zzn("BillingLogger", "Skipping logging since initialization failed.");
        } else {
            try {
                ((Transport) this.activity).send(Event.ofData(event));
            } catch (Throwable e) {
                zzc.zzn("BillingLogger", "logging failed.");
            }

        }
    }

    @Override
    public void allow(int licenseResult) {
        synchronized (FeralGameActivity.dialogLock) {
            if (!((FeralGameActivity) activity).isFinishing() && !this.handled) {
                // The flag is set inside the lock, so concurrent allow calls run the startup task
                // only once.
                this.handled = true;
                ((FeralGameActivity) activity).runNextStartupTask();
            }

        }
    }

    @Override
    public void applicationError(int reason) {
        if (!((FeralGameActivity) activity).isFinishing()) {
            // Reason 3 becomes code 8119 and any other reason becomes 2584. dontAllow then picks
            // runnable kind 0 for 2584 and kind 1 for every other code.
            if (reason == 3) {
                this.dontAllow(8119);
            } else {
                this.dontAllow(2584);
            }

        }
    }

    @Override
    public void dontAllow(int licenseResult) {
        FeralGameActivity activity = (FeralGameActivity) this.activity;
        if (!activity.isFinishing()) {
            if (licenseResult == 2584) {
                activity.runOnUiThread(new LicenseResultRunnable(0, 1, this));
            } else {
                activity.runOnUiThread(new LicenseResultRunnable(1, 1, this));
            }

        }
    }
}
