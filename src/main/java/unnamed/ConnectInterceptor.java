/*
 * Runs the connection step of a call. It checks the call's state flags under the call's lock, asks
 * the call's finder for a codec, and wraps that codec with the call and finder in a new bg
 * exchange. It then records the exchange on the call and continues the chain with it. Failures are
 * reported to the finder before they are rethrown, and a cancel flag seen afterwards aborts with
 * an IOException.
 */
package unnamed;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectInterceptor implements po {
    public static final ConnectInterceptor INSTANCE = new ConnectInterceptor();

    @Override // unnamed.po
    public final dF a(UD ud) {
        cg codec;
        QD call = ud.a;
        call.getClass();
        // The call is refused with IllegalStateException unless H is set and both F and G are
        // clear.
        synchronized (call) {
            if (!call.H) {
                throw new IllegalStateException("released".toString());
            }
            if (call.G) {
                throw new IllegalStateException("Check failed.".toString());
            }
            if (call.F) {
                throw new IllegalStateException("Check failed.".toString());
            }
        }
        dg finder = call.x;
        Intrinsics.checkNotNull(finder);
        Yy client = call.a;
        Intrinsics.checkNotNullParameter(client, "client");
        try {
            // The last argument is true for any ud.e.b other than GET.
            codec = finder.a(ud.f, ud.g, ud.h, client.f, !Intrinsics.areEqual(ud.e.b, "GET")).k(client, ud);
        } catch (jG e) {
            finder.c(e.b);
            throw e;
        } catch (IOException e2) {
            finder.c(e2);
            throw new jG(e2);
        }
        bg exchange = new bg(call, call.e, finder, codec);
        call.E = exchange;
        call.J = exchange;
        // Setting both flags means a second pass of this method on the same call fails the check
        // above.
        synchronized (call) {
            call.F = true;
            call.G = true;
        }
        // This check comes after the exchange is stored on the call, so a cancelled call still
        // holds it.
        if (call.I) {
            throw sneakyThrow(new IOException("Canceled"));
        }
        return UD.a(ud, 0, exchange, null, 61).b(ud.e);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
