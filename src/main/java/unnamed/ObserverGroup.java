/*
 * Pushes one long value to every listener in a fixed array, in array order.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ObserverGroup {
    public final AtomicBoolean active = new AtomicBoolean(false);
    public final LongListener[] listeners;

    static {
        new ObserverGroup(new LongListener[0]);
    }

    public ObserverGroup(LongListener[] listeners) {
        this.listeners = listeners;
    }

    /**
     * An empty array makes this a no-op; a listener that throws stops the later ones from being
     * called.
     */
    public final void dispatch(long newExpirationMs) {
        for (LongListener listener : this.listeners) {
            listener.onValue(newExpirationMs);
        }
    }
}
