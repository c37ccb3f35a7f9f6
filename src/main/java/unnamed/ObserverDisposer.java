package unnamed;

import androidx.compose.runtime.snapshots.ObserverHandle;
import androidx.compose.runtime.snapshots.Snapshot;

public final class ObserverDisposer implements ObserverHandle {
    public final int kind;
    public final ObserverTarget object;

    public ObserverDisposer(ObserverTarget observerTarget, int i) {
        this.kind = i;
        this.object = observerTarget;
    }

    /**
     * Kind 0 casts target to SuspendFunction2; any other kind casts it to AboutScreenListContent,
     * so a mismatched target throws ClassCastException.
     */
    @Override
    public final void dispose() {
        int i = this.kind;
        ObserverTarget target = this.object;
        switch (i) {
            case 0:
                // The runtime keeps no public way to drop one observer: SnapshotObservers holds the
                // Snapshot handle it registered for it.
                SnapshotObservers.remove((SuspendFunction2) target);
                return;
            default:
                SnapshotObservers.remove((AboutScreenListContent) target);
                return;
        }
    }
}
