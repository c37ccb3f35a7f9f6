// Stand-in for the Hive server: keeps what the app sends it and gives it back, one route per resource.
package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * /scan_logs: POST keeps one log (given the next id), GET returns every log kept.
 * /signatures: GET ?serial=&uid=&limit= pages the signatures (hash, serial, uid) after that checkpoint,
 * in serial then uid order, at most limit. /threats: GET returns every threat row.
 */
class HiveServer(port: Int = 0) : LocalServer(port) {
    val scanLogs = CopyOnWriteArrayList<JsonObject>()
    val signatures = CopyOnWriteArrayList<JsonObject>()
    val threats = CopyOnWriteArrayList<JsonObject>()

    init {
        route("/scan_logs") { exchange ->
            when (exchange.requestMethod) {
                "POST" -> {
                    val log = Json.parseToJsonElement(exchange.text()).jsonObject
                    val kept = synchronized(scanLogs) {
                        JsonObject(log + ("id" to JsonPrimitive(scanLogs.size + 1))).also { scanLogs.add(it) }
                    }
                    Answer(201, kept.toString())
                }
                "GET" -> Answer(200, JsonArray(scanLogs).toString())
                else -> Answer(405)
            }
        }
        route("/signatures") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
            val serial = query["serial"]?.toLongOrNull() ?: 0L
            val uid = URLDecoder.decode(query["uid"].orEmpty(), "UTF-8")
            val page = signatures.map { Triple(it["serial"]!!.jsonPrimitive.long, it["uid"]!!.jsonPrimitive.content, it) }
                .filter { (s, u) -> s > serial || (s == serial && u > uid) }
                .sortedWith(compareBy({ it.first }, { it.second }))
                .take(query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE)
            Answer(200, JsonArray(page.map { it.third }).toString())
        }
        route("/threats") { Answer(200, JsonArray(threats).toString()) }
    }
}
