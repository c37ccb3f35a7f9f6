// Small HTTP server on localhost that the stand-in servers below are built on.
package unnamed

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** A route's answer: status code and JSON body. */
class Answer(val code: Int, val body: String = "")

open class LocalServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port: Int get() = server.address.port
    val url: String get() = "http://localhost:$port"

    /** Serves every request under /path with handler. */
    fun route(path: String, handler: (HttpExchange) -> Answer) {
        server.createContext(path) { exchange ->
            val answer = try { handler(exchange) } catch (e: Exception) { Answer(400, "{\"error\":\"${e.message}\"}") }
            val bytes = answer.body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(answer.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)
}

fun HttpExchange.text(): String = requestBody.bufferedReader().use { it.readText() }
