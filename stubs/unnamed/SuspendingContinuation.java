// Stand-in for the Kotlin runtime's continuation of a suspend function: its ContinuationImpl base.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class SuspendingContinuation extends ContinuationImpl {
    public SuspendingContinuation(Continuation<Object> completion) {
        super(completion);
    }
}
