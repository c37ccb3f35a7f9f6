package unnamed

import android.content.Context
import com.torsavex.sentinel.ScanLog
import com.torsavex.sentinel.Threat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The app's client of the Hive, the shared server that keeps scan logs and signatures. */
class HiveClient private constructor(val context: Context) {

    companion object {
        // Setting: the Hive's address.
        @Volatile var url: String = System.getProperty("hive.url") ?: "http://localhost:8090"
        @Volatile private var instance: HiveClient? = null
        /**
         * Fields the server adds do not break decoding. Null properties are left out when
         * encoding, so a ScanLog's null id is not sent.
         */
        val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

        /**
         * The second check inside the lock stops two threads from both creating a client.
         */
        fun getInstance(context: Context): HiveClient =
            instance ?: synchronized(this) {
                instance ?: HiveClient(context.applicationContext).also { instance = it }
            }
    }

    suspend fun insertScanLog(log: ScanLog) {
        request("POST", "scan_logs", json.encodeToString(log))
    }

    /**
     * Up to limit signatures after the checkpoint (serial, then uid): the batch of (hash, serial),
     * then the serial and uid of its last entry, or the same checkpoint when none are pending.
     */
    suspend fun fetchSignatures(serial: Long, uid: String?, limit: Int): Triple<List<Pair<String, Long>>, Long, String?> {
        // A null uid is sent as an empty string.
        val query = "serial=$serial&uid=${URLEncoder.encode(uid ?: "", "UTF-8")}&limit=$limit"
        val rows = json.decodeFromString<List<Signature>>(request("GET", "signatures?$query"))
        // An empty answer hands back the unchanged checkpoint, so the next call asks from the same
        // place.
        val last = rows.lastOrNull() ?: return Triple(emptyList(), serial, uid)
        return Triple(rows.map { Pair(it.hash, it.serial) }, last.serial, last.uid)
    }

    /** The Hive's threat rows, the admin's whitelisted hashes among them. */
    suspend fun fetchThreats(): List<Threat> = json.decodeFromString(request("GET", "threats"))

    @Serializable
    private class Signature(val hash: String, val serial: Long, val uid: String)

    /** Sends one request to a Hive resource and returns the answer's body. */
    suspend fun request(method: String, path: String, body: String? = null): String = withContext(Dispatchers.IO) {
        // The path is appended after "/", so a url ending in "/" produces "//".
        val connection = URL("$url/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // The limits are 5 s to connect and 15 s to read.
            connection.connectTimeout = 5000
            connection.readTimeout = 15000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Kotlin's toByteArray encodes as UTF-8.
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            // Any status outside 2xx reaches the caller as an IOException carrying the code.
            if (code !in 200..299) throw IOException("Hive answered $code")
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
