// Stand-ins for kotlinx.coroutines and Kotlin coroutine-runtime types under the short names that the pieces use.
package unnamed

import java.util.concurrent.CompletableFuture

/** A cancellation handler: called with the cause, or null on normal completion. */
abstract class W5 : (Any?) -> Any? {
    abstract fun a(cause: Throwable?)
}

/** A continuation. */
interface Wa

/** A cancellable continuation; it also forwards a(PH, Int) for VD. */
fun interface c6 : Wa { fun a(ph: PH?, i: Int) }

/** A shared flow's ring buffer h: `size` slots in use from index `head`. */
open class XJ(@JvmField val h: Array<Any?>?, @JvmField var head: Long, @JvmField var size: Int) {
    fun o() = head

    /** Drops emptied slots from the tail of the queue. */
    fun j() {
        val buffer = h ?: return
        while (size > 0 && buffer[(head + size - 1).toInt() and (buffer.size - 1)] === Vn.e) size--
    }
}

object Vn {
    /** The value of an emptied slot. */
    @JvmField val e = Any()
    @JvmStatic fun a(buffer: Array<Any?>, index: Long, value: Any?) {
        buffer[index.toInt() and (buffer.size - 1)] = value
    }
}

class SubscriptionOptions(val startTimeout: Long, val stopTimeout: Long)

/** A job whose completion settles the future it wraps. */
class WorkerState(@JvmField val future: CompletableFuture<Any?> = CompletableFuture())

fun interface n6 { suspend fun e(scope: rC<*>) }
interface rC<T>
fun interface p6 { suspend fun i(value: Yh<*>) }
interface Yh<T>
