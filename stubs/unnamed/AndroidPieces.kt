// Stand-ins for the small Compose, AndroidX and library types that VD, ObserverGroup, ClassHolder, Filter and SettingsActionTask use.
package unnamed

interface PH

fun interface HR { fun a(ph: PH?, i: Int) }

fun interface LongListener { fun onValue(value: Long) }

/** Holds a class. */
open class R1(@JvmField val cls: Class<*>)

/** A filter by kind; kind 19, the default, lets everything through. */
class fF(private val kind: Int) : Filter {
    override fun matches(obj: Any?) = kind == 19
}

/** A registry of listeners, guarded by lock; onLastListenerRemoved runs when the last one leaves. */
open class ListenerRegistry(private val onEmpty: () -> Unit) {
    val lock = Any()
    val listeners = ArrayList<RegistryListener>()
    fun onLastListenerRemoved() = onEmpty()
}

class ListenerHandle(val registry: ListenerRegistry)

interface RegistryListener
