// Stand-in for androidx.lifecycle's ReportFragment injection: adds one headless fragment per activity.
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

public final class ReportInjector {
    private static final String TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";

    public static void inject(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(new Fragment(), TAG).commit();
            manager.executePendingTransactions();
        }
    }
}
