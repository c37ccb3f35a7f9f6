/*
 * Wraps a Status by passing it to b2's constructor and adds nothing else.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class VE extends b2 {
    public VE(Status status) {
        super(status);
    }
}
