// Stand-in for androidx.collection.LruCache as the typeface cache of the font worker.
package unnamed;

import android.util.LruCache;

public final class TypefaceCache extends LruCache<Object, Object> {
    public TypefaceCache(int maxSize) {
        super(maxSize);
    }
}
