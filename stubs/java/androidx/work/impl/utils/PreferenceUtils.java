// Stand-in for WorkManager's PreferenceUtils mapper: a stored long, 0 when absent.
package androidx.work.impl.utils;

public final class PreferenceUtils {
    public static long a(Long value) {
        return value != null ? value : 0L;
    }
}
