package unnamed

import java.io.File

/** Layer 1: a static look at the file's first bytes. */
object ThexAnalyzer {
    // ELF, DEX and PE headers: machine code.
    private val codeHeaders = listOf("7f454c46", "6465780a", "4d5a")
    private val codeExtensions = setOf("apk", "dex", "so", "exe", "elf", "bin", "jar", "odex", "oat")

    /**
     * Code that hides behind a document or media extension is malware; other code, and any APK,
     * is suspicious and goes on to the multi-engine check; everything else is clean.
     */
    fun analyze(file: File, hash: String): ScanResult {
        // Reads up to four bytes into a zeroed array, so head is always eight hex digits. A file
        // that cannot be opened throws.
        val head = ByteArray(4).also { b -> file.inputStream().use { it.read(b) } }.joinToString("") { "%02x".format(it) }
        val ext = file.extension.lowercase()
        // A prefix match, so the two-byte header matches any head that starts with it.
        val isCode = codeHeaders.any { head.startsWith(it) }
        val (verdict, confidence, reason) = when {
            // This case must stay above the next one, or disguised code would only be marked
            // suspicious.
            isCode && ext !in codeExtensions -> Triple("malware", 0.9, "LAYER 1 INTERCEPT: Executable code disguised as .$ext.")
            isCode || ext == "apk" -> Triple("suspicious", 0.5, "LAYER 1: Executable content, global check required.")
            else -> Triple("clean", 0.9, "LAYER 1: No executable content.")
        }
        return ScanResult(hash, file.name, file.absolutePath, verdict, confidence, true, reason)
    }
}
