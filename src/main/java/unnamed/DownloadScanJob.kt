/*
 * Scans one file, then passes the file, its scan result and the scanner to the foreground
 * service's threat notification.
 */
package unnamed

import com.torsavex.sentinel.SentinelForegroundService
import java.io.File

class DownloadScanJob(
    private val scanner: FileScanner,
    private val service: SentinelForegroundService,
    private val file: File,
    private val label: String
) {
    suspend fun run() {
        val result = scanner.scanFile(file)
        SentinelForegroundService.notifyThreat(service, file, result, scanner)
    }
}
