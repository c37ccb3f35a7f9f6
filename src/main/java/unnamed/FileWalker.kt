package unnamed

import java.io.File

object FileWalker {
    /** The text after the name's last dot, or "" when it has none. */
    fun extensionOf(file: File): String = file.name.substringAfterLast('.', "")

    /** Hands every file under dir, subfolders included, to action. */
    suspend fun walk(dir: File, action: suspend (File) -> Unit) {
        dir.walkTopDown().filter { it.isFile }.forEach { action(it) }
    }
}
