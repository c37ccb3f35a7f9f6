/*
 * Cancellation callback that reacts to a cause in one of three ways, picked by the kind given at
 * construction: it cancels a Future, disposes a DisposableHandle, or forwards the cause to a
 * Function1. invoke and a share that dispatch, and toString names the chosen behaviour.
 */
package unnamed;

import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.DisposableHandle;

public final class OnCancelHandler extends W5 {
    public final int a;
    public final Object b;

    public OnCancelHandler(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override // unnamed.W5
    public final void a(Throwable cause) {
        // Kind 0 expects a Future, kind 1 a DisposableHandle and any other kind a Function1; a
        // mismatched target fails here with ClassCastException.
        switch (this.a) {
            case 0:
                // A Future is cancelled only when a cause is present, and with false so that a
                // running task is not interrupted; a null cause does nothing.
                if (cause != null) {
                    ((Future) this.b).cancel(false);
                    break;
                }
                break;
            // Kind 1 disposes whatever the cause, null included.
            case 1:
                ((DisposableHandle) this.b).dispose();
                break;
            default:
                ((Function1) this.b).invoke(cause);
                break;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // Every kind casts the argument to Throwable and calls a. A null argument passes through
        // as a null cause, and a non-Throwable one throws ClassCastException.
        switch (this.a) {
            case 0:
                a((Throwable) obj);
                return unit;
            case 1:
                a((Throwable) obj);
                return unit;
            default:
                a((Throwable) obj);
                return unit;
        }
    }

    @Override
    public final String toString() {
        switch (this.a) {
            case 0:
                return "CancelFutureOnCancel[" + ((Future) this.b) + "]";
            case 1:
                return "DisposeOnCancel[" + ((DisposableHandle) this.b) + "]";
            // The function's simple class name and this handler's hex address are printed, not the
            // function's own toString.
            default:
                StringBuilder sb = new StringBuilder("InvokeOnCancel[");
                sb.append(((Function1) this.b).getClass().getSimpleName());
                sb.append("@");
                sb.append(DebugStringsKt.getHexAddress(this));
                sb.append("]");
                return sb.toString();
        }
    }
}
