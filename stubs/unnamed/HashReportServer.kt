// Stand-in for the multi-engine hash-report service that TitanEngine asks: hash -> detection count.
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** GET /files/{hash} answers {"detections": n} for a stored hash and 404 for an unknown one. */
class HashReportServer(port: Int = 0, val key: String = "local-key") : LocalServer(port) {
    val reports = ConcurrentHashMap<String, Int>()

    init {
        route("/files/") { exchange ->
            val hash = exchange.requestURI.path.removePrefix("/files/").lowercase()
            val count = reports[hash]
            when {
                exchange.requestHeaders.getFirst("x-apikey") != key -> Answer(401)
                count == null -> Answer(404, "{\"error\":\"NotFound\"}")
                else -> Answer(200, "{\"hash\":\"$hash\",\"detections\":$count}")
            }
        }
    }
}
