// Stand-in for androidx.core's ActivityCompat: runtime permission requests.
package unnamed;

import android.app.Activity;

public final class PermissionHelper {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
