/*
 * Access-ordered LinkedHashMap: iteration runs from least to most recently used.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class LruHolder {
   public final LinkedHashMap lruMap = new LinkedHashMap(0, 0.75F, true);
}
