package unnamed

import android.content.Context
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.jvm.internal.Ref

/** Full scan of the shared storage: every file goes through the scanner; findings are the files it does not pass as clean. */
suspend fun scanEngine(
    onStatus: (String) -> Unit, onCount: (Int) -> Unit, context: Context, scanner: FileScanner,
    onProgress: (Int) -> Unit, results: SnapshotStateList<String>, onFound: (String) -> Unit
) {
    // The whole tree is listed before scanning starts. Files added during the scan are skipped,
    // and the progress total stays fixed.
    val files = Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile }.toList()
    files.forEachIndexed { i, file ->
        onStatus("Scanning ${file.name}")
        // The holder object is handed to EngineStarter, so it sees the same result.
        val holder = Ref.ObjectRef<Any?>().apply { element = scanner.scanFile(file) }
        val result = holder.element as ScanResult
        // A finding is logged with the engine that made it: the multi-engine report for a suspicious file, the local engine otherwise.
        if (result.verdict == "suspicious") {
            val report = TitanEngine.checkHash(result.hash)
            ScanWorker(scanner, result, report, report.detections)()
        } else if (result.verdict == "malware") EngineStarter(scanner, holder, file.name)()
        // Only these two verdicts are listed; clean, error and any other verdict are not.
        if (result.verdict == "malware" || result.verdict == "suspicious") {
            results.add(result.fileName)
            onFound(result.verdict)
        }
        onCount(i + 1)
        // Integer percent after each file: file 1 of 3 gives 33. files cannot be empty inside the
        // loop.
        onProgress((i + 1) * 100 / files.size)
    }
    // results.size counts the whole list passed in, including entries it held before this call.
    onStatus("Scan complete: ${files.size} files, ${results.size} threats")
}

/** Ends a scan on the main thread: the screen leaves its scanning state and the user is told. */
fun reportCompletion(onScanning: (Boolean) -> Unit, onStatus: (String) -> Unit, context: Context) {
    onScanning(false)
    Toast.makeText(context, "Full scan finished", Toast.LENGTH_SHORT).show()
}
