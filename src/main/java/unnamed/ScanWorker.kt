/*
 * Logs a completed scan, taking its detail and engine label from the report's key fields.
 */
package unnamed

class ScanWorker(private val scanner: FileScanner, private val result: ScanResult, private val report: ScanReport, private val detections: Int) {
    suspend operator fun invoke() {
        val detail = report.keyUsed
        val engine = report.keyLabel
        scanner.logScan(result, detail, engine, detections)
    }
}
