// Stand-in for a library's pool of reusable state objects.
package unnamed;

import java.util.ArrayDeque;

public final class StatePool extends ArrayDeque<Object> {
}
