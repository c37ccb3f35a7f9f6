/*
 * Scans the external storage root by walking its tree with a ScanFileCoroutine as the per-file
 * callback. It returns quietly if the root is null or missing, or if any step throws.
 */
package unnamed

import android.os.Environment

import com.torsavex.sentinel.SentinelForegroundService

import kotlinx.coroutines.CoroutineScope

import java.util.HashSet

class ScanStorageCoroutine(
    val targetNames: HashSet<String>,
    val scanner: FileScanner,
    val service: SentinelForegroundService
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            if (externalStorageDirectory == null) {
                return
            }
            if (!externalStorageDirectory.exists()) {
                return
            }
            // A fresh counter is made for each run and shared by every per-file call of this walk,
            // so the count starts at zero each time.
            val scanCounter = ScanCounter()
            FileWalker.walk(
                externalStorageDirectory,
                ScanFileCoroutine(targetNames, scanCounter, scanner, service)
            )
        } catch (e: Exception) {
        }
    }
}
