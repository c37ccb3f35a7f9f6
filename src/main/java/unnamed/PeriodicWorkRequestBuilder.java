/*
 * Builds a periodic work request. The constructor converts the repeat interval to milliseconds and
 * stores a clamped interval and flex period into the inherited spec. b rejects expedited specs
 * before wrapping the class, the spec and c in a WA.
 */
package unnamed;

import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class PeriodicWorkRequestBuilder extends sT {
    public PeriodicWorkRequestBuilder(Class cls, long repeatInterval, TimeUnit timeUnit) {
        super(cls);
        Intrinsics.checkNotNullParameter(timeUnit, "repeatIntervalTimeUnit");
        vT spec = this.b;
        long millis = timeUnit.toMillis(repeatInterval);
        spec.getClass();
        if (millis < PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS) {
            ts.a().getClass();
        }
        // Interval and flex both start from the same millis. An interval below the minimum, such
        // as one minute, is raised to the minimum, and flex gets that same raised value.
        long intervalMillis = RangesKt.coerceAtLeast(millis, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
        long flexMillis = RangesKt.coerceAtLeast(millis, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
        if (intervalMillis < PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS) {
            ts.a().getClass();
        }
        spec.h = RangesKt.coerceAtLeast(intervalMillis, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS);
        if (flexMillis < PeriodicWorkRequest.MIN_PERIODIC_FLEX_MILLIS) {
            ts.a().getClass();
        }
        if (flexMillis > spec.h) {
            ts.a().getClass();
        }
        // Flex is kept between the minimum flex and the stored interval. Because flex starts equal
        // to h, it ends equal to h unless h is under the minimum flex.
        spec.i = RangesKt.coerceIn(flexMillis, PeriodicWorkRequest.MIN_PERIODIC_FLEX_MILLIS, spec.h);
    }

    @Override // unnamed.sT
    public final tT b() {
        vT spec = this.b;
        // An expedited flag set on the spec fails here, at build time, not in the constructor.
        if (spec.q) {
            throw new IllegalArgumentException("PeriodicWorkRequests cannot be expedited".toString());
        }
        return new WA(this.a, spec, this.c);
    }
}
