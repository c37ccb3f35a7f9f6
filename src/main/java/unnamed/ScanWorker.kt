package unnamed

class ScanWorker(private val repository: FileScanner, private val engineInfo: ScanResult, private val report: ScanReport, private val retries: Int) {
    /**
     * Detail and engine are read from the report when the worker is invoked.
     */
    suspend operator fun invoke() {
        val detail = report.keyUsed
        val engine = report.keyLabel
        repository.logScan(engineInfo, detail, engine, retries)
    }
}
