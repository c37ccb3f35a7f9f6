package unnamed

class EngineStarter(private val repository: FileScanner, private val holder: dE, private val name: String) {
    suspend operator fun invoke() {
        // The cast throws if holder.a is not a ScanResult, so neither logging nor start runs.
        val result = holder.a as ScanResult
        repository.logScan(result, "N/A", "Titan Local Engine", 0)
        repository.repository.start(name)
    }
}
