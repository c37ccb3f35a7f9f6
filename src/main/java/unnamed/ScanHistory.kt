package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The scan sessions of this run, oldest first. */
object ScanHistory {
    val records = mutableStateListOf<String>()
}

/** Adds session [index] to the history and shows its time, final status and number. */
fun recordSession(now: Long, message: String, index: Int, startTime: MutableLongState, status: MutableState<String>, count: MutableIntState) {
    // Locale.ROOT keeps the same digits on every device locale. The time is in the default time
    // zone.
    ScanHistory.records.add("#$index ${SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(Date(now))} $message")
    // startTime gets the same now as the record, so the shown time and the history entry agree.
    startTime.longValue = now
    status.value = message
    count.intValue = index
}
