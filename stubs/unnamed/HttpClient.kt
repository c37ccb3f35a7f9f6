// Plain stand-ins for an HTTP client's call, chain, exchange finder and exchange, under the names ConnectInterceptor uses; no network.
package unnamed

import java.io.IOException

/** An interceptor. */
fun interface po { fun a(chain: UD): dF }

class Yy(@JvmField val f: Int = 0)

/** A stream codec for one exchange. */
class cg(val client: Yy)

/** Finds a connection for a call, or fails with [failure]; c records a failure. */
class dg(private val failure: IOException? = null) {
    val failures = ArrayList<IOException>()

    @Throws(IOException::class)
    fun a(connectTimeout: Int, readTimeout: Int, writeTimeout: Int, pingInterval: Int, extensiveChecks: Boolean): Connection {
        failure?.let { throw it }
        return Connection()
    }

    fun c(e: IOException) {
        failures.add(e)
    }

    class Connection {
        fun k(client: Yy, chain: UD) = cg(client)
    }
}

class jG(@JvmField val b: IOException) : RuntimeException(b)

class bg(val call: QD, val eventListener: Any?, val finder: dg, val codec: cg)

/** A call: its client, finder, exchanges and state flags. */
class QD(@JvmField val a: Yy, @JvmField val x: dg?) {
    @JvmField val e: Any? = null
    @JvmField var E: bg? = null
    @JvmField var J: bg? = null
    @JvmField var F = false
    @JvmField var G = false
    @JvmField var H = true
    @JvmField var I = false
}

class dF(val request: UD.Request, val exchange: bg?)

/** A chain: its call, exchange, request and timeouts; b proceeds with a request. */
class UD(@JvmField val a: QD, @JvmField val c: bg?, @JvmField val e: Request, @JvmField val f: Int, @JvmField val g: Int, @JvmField val h: Int) {
    class Request(@JvmField val b: String)

    fun b(request: Request) = dF(request, c)

    companion object {
        @JvmStatic fun a(chain: UD, index: Int, exchange: bg?, request: Request?, mask: Int) =
            UD(chain.a, exchange, request ?: chain.e, chain.f, chain.g, chain.h)
    }
}
