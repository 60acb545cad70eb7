// Stand-in for androidx.core.os.TraceCompat.
package unnamed;

import android.os.Trace;

public final class TraceCompat {
    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }
}
