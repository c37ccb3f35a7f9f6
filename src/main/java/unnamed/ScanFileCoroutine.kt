/*
 * Handles one file found by a directory walk. A file whose extension is in the target set is
 * counted and scanned, and the result is passed to the service.
 */
package unnamed

import com.torsavex.sentinel.SentinelForegroundService

import java.io.File
import java.util.HashSet
import java.util.Locale

class ScanFileCoroutine(
    val targetNames: HashSet<String>,
    val scanCounter: ScanCounter,
    val scanner: FileScanner,
    val service: SentinelForegroundService
) : suspend (File) -> Unit {
    override suspend fun invoke(file: File) {
        try {
            val extension = FileWalker.extensionOf(file)
            if (extension.length <= 0) {
                return
            }
            // The extension is lowercased before the lookup, so an extension of PDF is tested as
            // pdf and the set must hold lowercase entries.
            if (!targetNames.contains(extension.lowercase(Locale.ROOT))) {
                return
            }
            scanCounter.count++
            val result = scanner.scanFile(file)
            SentinelForegroundService.handleScanResult(service, file, result, scanner)
        } catch (e: Exception) {
        }
    }
}
