package unnamed

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection
import java.net.URL

/**
 * A multi-engine hash report: detections is the number of engines that flag the hash, -404 when the
 * service has no record of it, -1 when the service could not be asked.
 */
data class ScanReport(val detections: Int, val keyUsed: String?, val keyLabel: String?)

/** Layer 3: asks the multi-engine hash-report service about a hash. */
object TitanEngine {
    // Settings: the service's address and the API key it is asked with.
    @Volatile var url: String = System.getProperty("titan.url") ?: "http://localhost:8091"
    @Volatile var key: String = System.getProperty("titan.key") ?: "local-key"
    var keyLabel = "Titan Primary"

    @Serializable
    private class Report(val detections: Int)

    private val json = Json { ignoreUnknownKeys = true }

    fun checkHash(hash: String): ScanReport {
        val detections = try {
            val connection = URL("$url/files/$hash").openConnection() as HttpURLConnection
            // A failed connect gives up after 5 s and a stalled read after 10 s, and both end as
            // -1.
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.setRequestProperty("x-apikey", key)
            try {
                when (connection.responseCode) {
                    // Only a 200 body is decoded. Unknown fields are ignored, but a missing
                    // detections field throws and ends as -1.
                    200 -> json.decodeFromString<Report>(connection.inputStream.bufferedReader().readText()).detections
                    404 -> -404
                    else -> -1
                }
            } finally {
                // disconnect runs even when decoding throws, and that exception then becomes -1
                // below.
                connection.disconnect()
            }
        } catch (e: Exception) {
            -1
        }
        // The key and label are read again here, so a change made during the call shows in the
        // report.
        return ScanReport(detections, key, keyLabel)
    }
}
