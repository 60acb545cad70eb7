// Stand-in for androidx window's BoundsHelper: the current window bounds per platform level.
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

public final class WindowMetricsHelper {
    public static final WindowMetricsHelper FOR_API_34 = new WindowMetricsHelper(14);
    public static final WindowMetricsHelper FOR_API_30 = new WindowMetricsHelper(15);
    public static final WindowMetricsHelper FOR_LEGACY = new WindowMetricsHelper(16);
    public final int kind;

    WindowMetricsHelper(int kind) {
        this.kind = kind;
    }

    public static WindowMetricsHelper boundsCalculator() {
        // Never returns FOR_API_34, although the androidx BoundsHelper picks a separate
        // implementation from API 34 and further variants below R; here every level below R takes
        // the display-size path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? FOR_API_30 : FOR_LEGACY;
    }

    public Rect computeBounds(Activity activity) {
        if (this.kind != 16) {
            return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        }
        Rect bounds = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(bounds);
        return bounds;
    }
}
