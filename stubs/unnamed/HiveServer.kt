// Stand-in for the Hive server: keeps what the app sends it and gives it back, one route per resource.
package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import java.util.concurrent.CopyOnWriteArrayList

/** /scan_logs: POST keeps one log (given the next id), GET returns every log kept. */
class HiveServer(port: Int = 0) : LocalServer(port) {
    val scanLogs = CopyOnWriteArrayList<JsonObject>()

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
    }
}
