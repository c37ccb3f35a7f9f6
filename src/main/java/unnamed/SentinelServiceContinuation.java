/*
 * Holds the suspension state of SentinelForegroundService.runStorageScan between resumptions:
 * label records the resume point and result receives the resumed value. invokeSuspend saves the
 * value, flags label, and calls runStorageScan again with this same continuation.
 */
package unnamed;

import com.torsavex.sentinel.SentinelForegroundService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SentinelServiceContinuation extends ContinuationImpl {
    public SentinelForegroundService capturedService;
    public Object result;
    public int label;
    public final SentinelForegroundService service;

    public SentinelServiceContinuation(SentinelForegroundService sentinelForegroundService, Continuation continuation) {
        super(continuation);
        this.service = sentinelForegroundService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the high bit, leaving the lower state bits of label intact.
        this.label |= Integer.MIN_VALUE;
        return SentinelForegroundService.runStorageScan(null, this.service, this);
    }
}
