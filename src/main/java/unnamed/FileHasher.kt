/*
 * Hashes a file by streaming it through SHA-256 in 8 KiB chunks, so a large file is never held
 * whole in memory.
 */
package unnamed

import java.io.File
import java.security.MessageDigest

object FileHasher {
    /** SHA-256 of the file's content, as lowercase hex. */
    fun hashFile(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte prints as two hex digits, giving 64 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
