// Stand-ins for WorkManager's request builder, work spec, request, logger and service helpers under the names PeriodicWorkRequestBuilder, ComponentHolder and ForegroundStartRunnable use.
package unnamed

import android.app.Notification
import android.app.Service
import java.util.UUID

/** A work spec: interval h, flex i (ms), and whether it is expedited (q). */
class vT(@JvmField val workerClassName: String) {
    @JvmField var h = 0L
    @JvmField var i = 0L
    @JvmField var q = false
}

open class tT(@JvmField val id: UUID, @JvmField val spec: vT, @JvmField val tags: Set<String>)

class WA(id: UUID, spec: vT, tags: Set<String>) : tT(id, spec, tags)

abstract class sT(workerClass: Class<*>) {
    @JvmField val a: UUID = UUID.randomUUID()
    @JvmField val b = vT(workerClass.name)
    @JvmField val c = mutableSetOf(workerClass.name)
    abstract fun b(): tT
}

/** The work logger; the pieces only fetch it. */
object ts {
    @JvmStatic fun a() = this
}

object Api29Helper {
    @JvmStatic fun startForeground(service: Service, id: Int, notification: Notification, type: Int) = service.startForeground(id, notification, type)
}

object Api31Helper {
    @JvmStatic fun startForeground(service: Service, id: Int, notification: Notification, type: Int) = service.startForeground(id, notification, type)
}

interface ComponentConfig {
    companion object {
        @JvmField val DEFAULT = DefaultComponentConfig()
    }
}

class DefaultComponentConfig : ComponentConfig

class TaskScheduler

object SchedulerProvider {
    @JvmStatic fun create() = TaskScheduler()
}

class ComponentHolderCompanion
