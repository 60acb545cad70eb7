// Stand-in for androidx.collection.SimpleArrayMap.
package unnamed;

import java.util.HashMap;

public final class AsyncDispatcher extends HashMap<Object, Object> {
    public AsyncDispatcher(int capacity) {
        super(capacity);
    }
}
