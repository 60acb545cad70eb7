// Stand-in for kotlinx.coroutines.flow.Flow: collect is a suspend function.
package unnamed;

import kotlin.coroutines.Continuation;

public interface SourceFlow {
    Object collect(Object collector, Continuation continuation);
}
