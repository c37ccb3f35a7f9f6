package unnamed;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class VA extends sT {
    public VA(Class cls, long repeatInterval, TimeUnit timeUnit) {
        super(cls);
        Intrinsics.checkNotNullParameter(timeUnit, "repeatIntervalTimeUnit");
        vT spec = this.b;
        long millis = timeUnit.toMillis(repeatInterval);
        spec.getClass();
        // All limits are in milliseconds: 900000 is 15 minutes and 300000 is 5 minutes.
        if (millis < 900000) {
            ts.a().getClass();
        }
        long j = RangesKt.coerceAtLeast(millis, 900000L);
        long j2 = RangesKt.coerceAtLeast(millis, 900000L);
        if (j < 900000) {
            ts.a().getClass();
        }
        spec.h = RangesKt.coerceAtLeast(j, 900000L);
        if (j2 < 300000) {
            ts.a().getClass();
        }
        if (j2 > spec.h) {
            ts.a().getClass();
        }
        spec.i = RangesKt.coerceIn(j2, 300000L, spec.h);
    }

    @Override // unnamed.sT
    public final tT b() {
        vT spec = this.b;
        // A spec with q set can never become a periodic request.
        if (spec.q) {
            throw new IllegalArgumentException("PeriodicWorkRequests cannot be expedited".toString());
        }
        return new WA(this.a, spec, this.c);
    }
}
