// Stand-in for WorkManager's WorkSpec WorkInfo mapper: the list of work infos, as stored.
package androidx.work.impl.model;

import java.util.ArrayList;
import java.util.List;

public final class WorkSpec {
    public static List<Object> a(List<?> infos) {
        return infos == null ? null : new ArrayList<Object>(infos);
    }
}
