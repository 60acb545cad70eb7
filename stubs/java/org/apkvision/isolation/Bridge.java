// Stand-in for the outside Bridge library that the activity attaches itself to on creation; it does nothing here.
package org.apkvision.isolation;

import android.app.Activity;

public final class Bridge {
    public static void attach(Activity activity) {
    }
}
