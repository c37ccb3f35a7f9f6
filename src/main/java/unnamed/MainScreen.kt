/*
 * Drives the main screen from remembered state holders that the scan, the poll and the vault write
 * into. On entry it starts an initial refresh beside a status poll, and every tick from the poll
 * reloads the vault's logs and counts on the IO dispatcher. A full scan clears earlier findings,
 * runs EngineInitializer, then records the session with ScanRecorder. Button and tap handlers pass
 * a number and the state they touch to SettingsActionTask instead of acting themselves.
 */
package unnamed

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyHorizontalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsavex.sentinel.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The main screen: status, counts and logs from the vault, the full scan, its history and the upgrade sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(activity: MainActivity, scanner: FileScanner) {
    // Seeded once from the scanner's message; onStatus writes both places, so scanner and screen
    // show the same text.
    val status = remember { mutableStateOf(scanner.statusMessage) }
    // Bumped by StatusPollingJob; each new value restarts the reload effect keyed on it.
    val tick = remember { mutableIntStateOf(0) }
    val signatures = remember { mutableLongStateOf(0) }
    val removed = remember { mutableIntStateOf(0) }
    val logs = remember { mutableStateListOf<Pair<String, String>>() }
    // True while no scan runs; the callback given to EngineInitializer stores its scanning flag
    // negated.
    val idle = remember { mutableStateOf(true) }
    val progress = remember { mutableIntStateOf(0) }
    val scanned = remember { mutableIntStateOf(0) }
    // Names of findings; verdicts holds each one's verdict at the same index, and both are cleared
    // together when a scan starts.
    val found = remember { mutableStateListOf<String>() }
    val verdicts = remember { mutableStateListOf<String>() }
    val startTime = remember { mutableLongStateOf(0) }
    val sessions = remember { mutableIntStateOf(0) }
    val taps = remember { mutableIntStateOf(0) }
    val showLogs = remember { mutableStateOf(true) }
    val sheet = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val onStatus: (String) -> Unit = { scanner.statusMessage = it; status.value = it }
    // Old findings are cleared before launching, and ScanRecorder runs only after initialize
    // returns, so a session is recorded after its scan.
    val startScan = {
        found.clear(); verdicts.clear()
        scope.launch {
            EngineInitializer(activity, scanner, onStatus, { scanned.intValue = it }, { idle.value = !it },
                { progress.intValue = it }, { verdicts.add(it) }, found).initialize()
            ScanRecorder(scanner, startTime, status, sessions).record()
        }
    }
    // Runs once for the screen; InitialRefresher is a child launch, so it proceeds beside the
    // polling job instead of waiting on it.
    LaunchedEffect(Unit) { launch { InitialRefresher(scanner)() }; StatusPollingJob(scanner, signatures, status, tick).run() }
    // Each poll tick reloads the vault's logs and counts.
    LaunchedEffect(tick.intValue) {
        // Count and logs are read off the main thread; if tick changes mid-load, the effect is
        // cancelled and restarted, so a stale list is not swapped in.
        val rows = withContext(Dispatchers.IO) { signatures.longValue = scanner.repository.getSignatureCount(); scanner.getScanLogs() }
        logs.clear(); logs.addAll(rows)
        removed.intValue = FileScanner.getRemovedCount()
    }
    MaterialTheme(colorScheme = darkColorScheme()) {
        LazyColumn(Modifier.fillMaxSize().background(Color(0xFF0E0E13))) {
            item {
                // Title taps go with taps and showLogs, the flag that shows or hides the log list
                // below.
                Text("SENTINEL", Modifier.padding(16.dp).clickable { SettingsActionTask(1, taps, showLogs)() }, Color.White, 22.sp, fontWeight = FontWeight.Black)
                Text(status.value, Modifier.padding(horizontal = 16.dp), Color(0xFFC799FF), 12.sp)
                ThreatCountHeader(removed.intValue)
                Text("${signatures.longValue} VAULT SIGNATURES", Modifier.padding(horizontal = 12.dp), Color.Gray, 10.sp)
                UnlockBannerContent({ sheet.value = true }, { sheet.value = false }, startTime, sessions)
                // Hands startScan and idle to the task rather than calling startScan directly.
                Button({ SettingsActionTask(6, startScan, idle)() }, Modifier.padding(horizontal = 16.dp).fillMaxWidth()) {
                    Text(if (idle.value) "FULL SCAN" else "SCANNING ${progress.intValue}%")
                }
                // progress runs 0 to 100; dividing by 100f gives the indicator's fraction, so 45
                // becomes 0.45.
                LinearProgressIndicator({ progress.intValue / 100f }, Modifier.padding(16.dp).fillMaxWidth())
                Text("${scanned.intValue} FILES SCANNED", Modifier.padding(horizontal = 16.dp), Color.Gray, 10.sp)
            }
            // getOrElse covers a name whose verdict has not arrived yet, showing it empty;
            // anything not "malware" gets the second color and the flag true.
            items(found.size) { i ->
                val verdict = verdicts.getOrElse(i) { "" }
                ThreatStatusRow(if (verdict == "malware") Color(0xFFFF6E84) else Color(0xFFFFC46E), verdict != "malware", found[i], verdict)
            }
            item {
                LazyHorizontalStaggeredGrid(StaggeredGridCells.Fixed(1), Modifier.height(40.dp)) {
                    // records is a process-wide list, so the history outlives this composition for
                    // the whole run.
                    items(ScanHistory.records) { Text(it, StaggeredGridAnimations.animateItemPlacement(this, Modifier.padding(8.dp)), Color.Gray, 10.sp) }
                }
                Row {
                    TextButton({ SettingsActionTask(3, scanner, logs)() }) { Text("CLEAR LOGS") }
                    TextButton({ SettingsActionTask(2, Build.MANUFACTURER.lowercase(), activity)() }) { Text("AUTO-START") }
                }
            }
            // Each vault row's first and second become a Threat's name and level; a tap sends
            // first and onStatus to task 5.
            if (showLogs.value) items(logs) {
                Box(Modifier.clickable { SettingsActionTask(5, onStatus, it.first)() }) {
                    ThreatItemContent(Threat(it.first, it.second), "VAULT").Content()
                }
            }
            item(content = ContactFooterLambda.content)
        }
        // Dismissing only clears the flag; UPGRADE passes activity and sheet to task 4.
        if (sheet.value) ModalBottomSheet({ sheet.value = false }, dragHandle = SheetDragHandleLambda.content) {
            Text("SENTINEL PREMIUM", Modifier.padding(16.dp), Color.White, 16.sp, fontWeight = FontWeight.Black)
            Button({ SettingsActionTask(4, activity, sheet)() }, Modifier.padding(16.dp).fillMaxWidth()) { Text("UPGRADE") }
        }
    }
}
