package unnamed

import android.content.Context
import com.torsavex.sentinel.ScanLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The app's client of the Hive, the shared server that keeps scan logs and signatures. */
class HiveClient private constructor(val context: Context) {

    companion object {
        // Setting: the Hive's address.
        @Volatile var url: String = System.getProperty("hive.url") ?: "http://localhost:8090"
        @Volatile private var instance: HiveClient? = null
        val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

        fun getInstance(context: Context): HiveClient =
            instance ?: synchronized(this) {
                instance ?: HiveClient(context.applicationContext).also { instance = it }
            }
    }

    suspend fun insertScanLog(log: ScanLog) {
        request("POST", "scan_logs", json.encodeToString(log))
    }

    /** Sends one request to a Hive resource and returns the answer's body. */
    suspend fun request(method: String, path: String, body: String? = null): String = withContext(Dispatchers.IO) {
        val connection = URL("$url/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 5000
            connection.readTimeout = 15000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("Hive answered $code")
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
