package unnamed

/** The verdict on one scanned file. */
data class ScanResult(
    val hash: String,
    val fileName: String,
    val filePath: String,
    val verdict: String,
    val confidence: Double,
    val isNew: Boolean,
    val reason: String?,
    val packageName: String? = null,
    val detail: String? = null
)
