// Stand-in for the Compose runtime's hidden observer lists behind Snapshot.Companion: it registers with the real Snapshot and hands back an ObserverDisposer that drops the registration.
package unnamed

import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot

object SnapshotObservers {
    private val handles = HashMap<ObserverTarget, ObserverHandle>()

    @JvmStatic
    fun registerApplyObserver(observer: SuspendFunction2): ObserverHandle = synchronized(handles) {
        // Registering one observer twice replaces its first handle without disposing it, whereas
        // Compose keeps both registrations.
        handles[observer] = Snapshot.registerApplyObserver { changed, snapshot -> observer(changed, snapshot) }
        ObserverDisposer(observer, 0)
    }

    @JvmStatic
    fun registerGlobalWriteObserver(observer: AboutScreenListContent): ObserverHandle = synchronized(handles) {
        handles[observer] = Snapshot.registerGlobalWriteObserver { observer(it) }
        ObserverDisposer(observer, 1)
    }

    @JvmStatic
    fun remove(observer: ObserverTarget) = synchronized(handles) { handles.remove(observer) }?.dispose()
}
