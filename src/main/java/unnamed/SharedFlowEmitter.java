/*
 * Handle that, when disposed, clears its own slot in the flow's buffer if that slot still holds
 * it, all under the flow's lock.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.DisposableHandle;

public final class SharedFlowEmitter implements DisposableHandle {
    public final XJ a;
    public final long b;
    public final Object c;
    public final Wa d;

    public SharedFlowEmitter(XJ flow, long index, Object value, c6 continuation) {
        this.a = flow;
        this.b = index;
        this.c = value;
        this.d = continuation;
    }

    @Override // kotlinx.coroutines.DisposableHandle
    public final void dispose() {
        XJ flow = this.a;
        synchronized (flow) {
            // An index below flow.o() makes dispose return without touching the buffer.
            if (this.b < flow.o()) {
                return;
            }
            Object[] buffer = flow.h;
            Intrinsics.checkNotNull(buffer);
            long index = this.b;
            // The mask maps the index to a slot and acts as a modulo only for power-of-two
            // lengths; for example, index 13 in a length-8 buffer hits slot 5. A slot that holds
            // another object is left alone.
            if (buffer[((int) index) & (buffer.length - 1)] != this) {
                return;
            }
            Vn.a(buffer, index, Vn.e);
            flow.j();
        }
    }
}
