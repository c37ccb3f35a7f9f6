// Plain stand-ins for a realtime database client's sync tree, keys, paths, nodes and operations, under the names EventRegistrationRunnable, ServerDataOperation and V6 use; no server.
package unnamed

/** A child key. */
data class T6(val name: String)

object ua {
    /** The key of the client's own info tree. */
    @JvmField val a = T6(".info")
}

/** A path of child keys; r() is the first key, null for the root. */
data class SA(val keys: List<String>) {
    fun r() = keys.firstOrNull()?.let { T6(it) }
}

/** The query at a path. */
data class eD(@JvmField val a: SA) {
    companion object {
        @JvmStatic fun a(path: SA) = eD(path)
    }
}

/** A node value. */
data class Xx(val value: Any?)

/** A merge of child values. */
data class K9(val values: Map<*, *>) {
    companion object {
        @JvmStatic fun h(values: Map<*, *>) = K9(values)
    }
}

/** The source of an operation; e is the server. */
enum class Yz { e }

data class zA(val source: Yz, val path: SA, val node: Xx)

data class Dv(val source: Yz, val path: SA, val merge: K9)

/** An event registration on a query. */
class Vf(private val query: eD) {
    fun e() = query
}

/** The cache that keeps what the server sent, by path. */
class YA {
    val cache = HashMap<SA, Any>()
    fun m(query: eD, node: Xx) {
        cache[query.a] = node
    }
    fun b(path: SA, merge: K9) {
        cache[path] = merge
    }
}

/** A sync tree: its registrations and its server cache g; each change returns the events it raises. */
class YM {
    @JvmField val g = YA()
    val registrations = ArrayList<Vf>()

    /**
     * skipListen is ignored and the only event returned is the registration itself, whereas
     * Firebase's sync tree sets up a server listen unless told to skip it.
     */
    fun c(registration: Vf, skipListen: Boolean): List<Any> = if (registrations.add(registration)) listOf(registration) else emptyList()
    fun j(query: eD, registration: Vf, error: Any?, skipListen: Boolean): List<Any> = if (registrations.remove(registration)) listOf(registration) else emptyList()

    companion object {
        @JvmStatic fun a(tree: YM, operation: Any) = arrayListOf(operation)
    }
}

/** The client: its info tree m, server tree n, and the events posted to listeners. */
class IE {
    @JvmField val m = YM()
    @JvmField val n = YM()
    val posted = ArrayList<Any?>()
    fun h(events: List<*>) {
        posted.addAll(events)
    }
}

class XC(@JvmField val d: Any?)

/** A visitor of a node's children. */
abstract class Kh {
    abstract fun N(key: Any?, node: Any?)
}
