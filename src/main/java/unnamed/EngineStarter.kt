package unnamed

import kotlin.jvm.internal.Ref

class EngineStarter(private val scanner: FileScanner, private val holder: Ref.ObjectRef<Any?>, private val name: String) {
    suspend operator fun invoke() {
        // The cast throws if holder.element is not a ScanResult, so neither logging nor start runs.
        val result = holder.element as ScanResult
        scanner.logScan(result, "N/A", "Titan Local Engine", 0)
        scanner.repository.start(name)
    }
}
