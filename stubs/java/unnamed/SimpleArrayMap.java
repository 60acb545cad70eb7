// Stand-in for androidx.collection.SimpleArrayMap.
package unnamed;

import java.util.HashMap;

public final class SimpleArrayMap extends HashMap<Object, Object> {
    public SimpleArrayMap(int capacity) {
        super(capacity);
    }
}
