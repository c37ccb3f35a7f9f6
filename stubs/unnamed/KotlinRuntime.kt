// Stand-ins for the Kotlin runtime and stdlib helpers that the decompiled pieces call under short names; each hands on to the stdlib.
package unnamed

import android.view.View
import android.view.ViewGroup

object Intrinsics {
    @JvmStatic fun checkParameter(value: Any?, name: String) = kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name)
    @JvmStatic fun equalValues(a: Any?, b: Any?) = a == b
}

object jC {
    @JvmStatic fun j(value: Any?) = kotlin.jvm.internal.Intrinsics.checkNotNull(value)
    @JvmStatic fun m(value: Any?, name: String) = kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name)
    @JvmStatic fun d(a: Any?, b: Any?) = a == b
}

object Xb {
    @JvmStatic fun z(value: Any): String = Integer.toHexString(System.identityHashCode(value))
    @JvmStatic fun j(value: Long, min: Long) = value.coerceAtLeast(min)
    @JvmStatic fun o(value: Long, min: Long, max: Long) = value.coerceIn(min, max)
}

/** A failed result: the value a result-carrying call holds instead of its value. */
class ExceptionMarker(@JvmField val exception: Throwable)

object ResultKt {
    @JvmStatic fun failure(exception: Throwable): Any = ExceptionMarker(exception)
    @JvmStatic fun mapCapacity(size: Int) = if (size < 3) size + 1 else if (size < (1 shl 30)) (size / 0.75f + 1).toInt() else Int.MAX_VALUE
}

object X10 {
    @JvmStatic fun N(result: Any?) {
        if (result is ExceptionMarker) throw result.exception
    }
}

abstract class LambdaBase(arity: Int) : kotlin.jvm.internal.Lambda<Any?>(arity)

object Iterables {
    @JvmStatic fun collectionSizeOrDefault(items: Iterable<*>, default: Int) = if (items is Collection<*>) items.size else default
}

object CollectionUtils {
    @JvmStatic fun addAll(items: Iterable<Any?>, destination: MutableCollection<Any?>) = items.toCollection(destination)
    @JvmStatic fun mapAll(items: Iterable<*>, more: Iterable<*>): List<Any?> = items + more
    @JvmStatic fun joinToString(items: Iterable<*>, separator: CharSequence, prefix: CharSequence, postfix: CharSequence, transform: (Any?) -> Any?, mask: Int) =
        items.joinToString(separator, prefix, postfix) { transform(it) as CharSequence }
}

object ArrayUtils {
    @JvmStatic fun toDescriptorArray(items: List<*>?): Array<SerialDescriptor> = items.orEmpty().map { it as SerialDescriptor }.toTypedArray()
}

object MapUtils {
    @JvmStatic fun toMap(pairs: Iterable<LabelValue<Any?, Any?>>) = pairs.associate { it.first to it.second }
}

object Identity {
    @JvmStatic fun rangeUntil(start: Int, end: Int): Iterable<Int> = start until end
}

object HashCodeHelper {
    @JvmStatic fun appendWithOpen(builder: StringBuilder, text: String, open: Char): StringBuilder = builder.append(text).append(open)
}

class LazyValue(initializer: () -> Any?) {
    private val lazyValue = lazy(initializer)
    fun getValue() = lazyValue.value
}

object ArrayHelper {
    @JvmStatic fun lazy(initializer: () -> Any?) = LazyValue(initializer)
}

class IndexedEntry(@JvmField val index: Int, @JvmField val value: Any?)

class IndexingIterable(private val iteratorFactory: () -> Any?) : Iterable<IndexedEntry> {
    override fun iterator() = Sequence { iteratorFactory() as Iterator<Any?> }.mapIndexed { i, v -> IndexedEntry(i, v) }.iterator()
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

/** The character range first..last of a text. */
class CharMatcher(@JvmField val first: Int, @JvmField val last: Int)

object StringUtils {
    @JvmStatic fun contains(text: CharSequence, part: CharSequence) = text.contains(part)
    @JvmStatic fun matchWith(text: CharSequence, range: CharMatcher) = text.subSequence(range.first, range.last + 1).toString()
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

object ViewTreeConstants {
    /** Tag key under which a view tree is marked. */
    const val marker = 0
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
