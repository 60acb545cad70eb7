/*
 * Holds the suspended state of a collect call on a SourceFlow. invokeSuspend stores the resumed
 * result, sets the sign bit of the label and re-enters the flow's collect with this continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class CollectContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int labelState;
    public CollectorRef collector;
    public final SourceFlow flow;

    public CollectContinuation(SourceFlow flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        return flow.collect(null, this);
    }
}
