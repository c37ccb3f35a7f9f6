/*
 * Once a second, copies the scanner's status message into Compose state and bumps a refresh
 * counter; it loops until its coroutine is cancelled.
 */
package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class StatusPollingJob(
    private val scanner: FileScanner,
    private val entryCount: MutableLongState,
    private val statusText: MutableState<String>,
    private val refreshCounter: MutableIntState
) {
    suspend fun run() {
        while (true) {
            try {
                withContext(Dispatchers.Default) {
                    statusText.value = scanner.statusMessage
                    // The counter changes even when the text is unchanged.
                    refreshCounter.intValue++
                }
            } catch (e: Exception) {
                // A failed poll is ignored; the next one follows after the delay
            }
            // Outside the try, so cancellation surfaces here and ends the loop.
            delay(1000)
        }
    }
}
