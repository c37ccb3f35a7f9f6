// Stand-ins for the Kotlin runtime and stdlib helpers that the pieces call under names the stdlib does not have; each hands on to the stdlib.
package unnamed

import android.view.View
import android.view.ViewGroup

object ArrayUtils {
    @JvmStatic fun toDescriptorArray(items: List<*>?): Array<SerialDescriptor> = items.orEmpty().map { it as SerialDescriptor }.toTypedArray()
}

/** Kind 5 iterates the array it holds; kind 7 computes the hash of the SerialDescriptorImpl it holds. */
class LambdaProxy(private val target: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        5 -> (target as Array<*>).iterator()
        7 -> with(target as SerialDescriptorImpl) {
            var names = 1
            var kinds = 1
            for (i in 0 until elementsCount) {
                names = 31 * names + getElementDescriptor(i).serialName().hashCode()
                kinds = 31 * kinds + getElementDescriptor(i).kind().hashCode()
            }
            ((serialName.hashCode() * 31 + typeParameterDescriptors.contentHashCode()) * 31 + names) * 31 + kinds
        }
        else -> ReflectionHelper.fail(target)
    }
}

/** A map whose entries print as key=value, itself as "(this Map)". */
open class EntryFormatter {
    companion object {
        @JvmStatic fun entryToString(map: EntryFormatter, entry: Map.Entry<*, *>): String {
            fun show(v: Any?) = if (v === map) "(this Map)" else v.toString()
            return show(entry.key) + "=" + show(entry.value)
        }
    }
}

object ReflectionHelper {
    @JvmStatic fun fail(target: Any?): Nothing = throw IllegalStateException("no body for $target")
}

object ViewUtils {
    @JvmStatic fun childrenOf(view: View): List<View> = (view as? ViewGroup)?.let { g -> List(g.childCount) { g.getChildAt(it) } } ?: emptyList()
}

// The function types that MultiFunction's kinds call on their targets.
interface ObserverTarget : Function<Any?>
interface AboutScreenListContent : ObserverTarget, (Any?) -> Any?
interface SuspendFunction2 : ObserverTarget, (Any?, Any?) -> Any?
fun interface Callback { fun invoke(): Any? }
fun interface IntLookup { fun lookup(index: Int): Any? }
fun interface ActionCallback { fun invokeAction() }
fun interface ResumableContinuation { fun resumeWith(result: Any?) }
interface ThisRef
interface CollectionBase
interface ListProvider
