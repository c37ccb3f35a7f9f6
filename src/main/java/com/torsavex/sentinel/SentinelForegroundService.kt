package com.torsavex.sentinel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.os.Environment
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import unnamed.AppUtils
import unnamed.DownloadScanJob
import unnamed.FileScanner
import unnamed.HiveClient
import unnamed.PackageScanner
import unnamed.ScanResult
import unnamed.ScanStorageCoroutine
import unnamed.SentinelServiceContinuation
import unnamed.ServiceStarter
import unnamed.ShieldNotificationUpdater
import unnamed.VaultDatabase
import unnamed.VaultSyncJob
import unnamed.WhitelistSyncCoroutine

/**
 * Keeps protection running: mirrors the Hive's vault and whitelist, scans storage, watches
 * downloads and newly installed packages, and shows the shield notification.
 */
class SentinelForegroundService : Service() {
    /** Set once the vault is caught up with the Hive (or already held signatures). */
    val stopped = AtomicBoolean(false)
    /**
     * SupervisorJob keeps the other loops running when one child, such as a single package scan,
     * fails.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast's data is a "package:" URI, and its scheme-specific part is the
            // package name. Intents without data are ignored.
            val packageName = intent.data?.schemeSpecificPart ?: return
            scope.launch { PackageScanner(this@SentinelForegroundService, packageName).scan() }
        }
    }

    /**
     * This service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Sentinel Shield", NotificationManager.IMPORTANCE_LOW)
        )
        // startForeground has to run promptly after startForegroundService. The channel it posts
        // to is created just above, so that comes first. The data-sync type must also be declared
        // for this service in the manifest.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, buildNotification("Sovereign Shield", "Starting protection...", "Anchoring Vault"),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        )
        val scanner = FileScanner.getInstance(HiveClient.getInstance(applicationContext))
        // This must be set before the launches below, because runStorageScan returns without
        // scanning while engine is null.
        engine = scanner
        // From API 33, a receiver registered at runtime must state whether it is exported.
        // ContextCompat applies the flag on every version.
        ContextCompat.registerReceiver(
            this, packageReceiver,
            IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") },
            ContextCompat.RECEIVER_EXPORTED
        )
        // The notification update finishes before the vault sync starts, since both run in one
        // coroutine.
        scope.launch {
            ShieldNotificationUpdater(this@SentinelForegroundService).update()
            VaultSyncJob(scanner, this@SentinelForegroundService).run(this)
        }
        // Each loop has its own coroutine, so a loop that never returns does not hold up the
        // others.
        scope.launch(block = WhitelistSyncCoroutine(scanner, this))
        scope.launch { ServiceStarter(this@SentinelForegroundService, scanner)() }
        scope.launch { runStorageScan(null, this@SentinelForegroundService) }
    }

    /**
     * START_STICKY has the system recreate the service after killing it. The intent may then be
     * null, and it is not read.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // The receiver is unregistered before the scope is cancelled, so no package scan is
        // launched after cancellation.
        unregisterReceiver(packageReceiver)
        scope.cancel()
        super.onDestroy()
    }

    private fun buildNotification(title: String, text: String, vaultStatus: String) =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle(title)
            .setContentText(text)
            .setSubText(vaultStatus)
            .setOngoing(true)
            .build()

    /** Replaces the foreground notification's texts. */
    fun updateNotification(title: String, text: String, vaultStatus: String) {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, buildNotification(title, text, vaultStatus))
    }

    /** Reports a batch that has just been mirrored into the vault. */
    fun applySignatures(batch: List<Pair<String, Long>>, scanner: FileScanner) {
        // Only the batch's size is used here.
        scanner.statusMessage = "📥 Vault +${batch.size} Signatures"
    }

    companion object {
        const val CHANNEL_ID = "sentinel_shield"
        /**
         * Both startForeground and updateNotification use this id, so notify replaces the shield
         * notification instead of adding a second one.
         */
        const val NOTIFICATION_ID = 1001

        /** Extensions, lowercase, that the storage scan hands to the scanner. */
        val TARGET_EXTENSIONS = hashSetOf("apk", "xapk", "apks", "dex", "jar", "exe", "bat", "sh", "js", "pdf", "doc", "docx", "xls", "zip", "rar")

        /** The scanner that the running service works with. */
        @JvmStatic var engine: FileScanner? = null
            /**
             * Only onCreate writes this value.
             */
            private set

        /**
         * Tells the user of a suspicious file, which stays in place; malware has already been
         * removed and reported by the scanner.
         */
        @JvmStatic fun notifyThreat(service: SentinelForegroundService, file: File, result: ScanResult, scanner: FileScanner) {
            // Only a "suspicious" verdict raises an alert here. Every other verdict posts nothing.
            if (result.verdict == "suspicious") AppUtils.showFileNotification(service, "Suspicious file: ${file.name}", result)
        }

        /** Takes one result of the storage scan: shows it as the status and reports a threat. */
        @JvmStatic fun handleScanResult(service: SentinelForegroundService, file: File, result: ScanResult, scanner: FileScanner) {
            // Every result becomes the status, clean results included.
            scanner.statusMessage = "🔍 ${file.name}: ${result.verdict}"
            notifyThreat(service, file, result, scanner)
        }

        /** Scans each file that arrives in Downloads once its size has stopped changing. */
        @JvmStatic suspend fun startMonitoring(scanner: FileScanner, service: SentinelForegroundService) {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Files already there are covered by the storage scan.
            val done = HashSet(dir.list()?.toList() ?: emptyList())
            val sizes = HashMap<String, Long>()
            while (true) {
                // The delay comes first in each pass and is also where cancellation stops the
                // loop.
                delay(MONITOR_PERIOD)
                for (file in dir.listFiles() ?: emptyArray()) {
                    if (!file.isFile || file.name in done) continue
                    // put returns the previous size, so a file is scanned once two polls 2 s apart
                    // see the same length. A first sighting returns null and never matches. For
                    // example, sizes 0, then 5 MB, then 5 MB trigger the scan on the third poll.
                    if (sizes.put(file.name, file.length()) == file.length()) {
                        done.add(file.name)
                        DownloadScanJob(scanner, service, file, file.name).run()
                    }
                }
            }
        }

        /** Mirrors the Hive's whitelisted hashes into the vault, again every few minutes. */
        @JvmStatic suspend fun syncWhitelist(scanner: FileScanner, service: SentinelForegroundService): Nothing {
            val vault = VaultDatabase.getInstance(service.applicationContext)
            val hive = HiveClient.getInstance(service.applicationContext)
            while (true) {
                try {
                    // Only whitelisted rows are mirrored.
                    val rows = hive.fetchThreats().filter { it.isWhitelisted }
                    // One timestamp is stamped on the whole batch.
                    val now = System.currentTimeMillis()
                    withContext(Dispatchers.Default) { vault.insertWhitelist(rows.map { Pair(it.file_hash, now) }) }
                } catch (e: Exception) {
                    // The Hive can't be reached: the stored whitelist stays, and the next pass retries.
                }
                // 300,000 ms is 5 minutes between passes, whether the pass succeeded or failed.
                delay(WHITELIST_PERIOD)
            }
        }

        /**
         * Walks external storage once, scanning the files whose extension is a target. The walk
         * runs with a SentinelServiceContinuation, which re-enters here with its label's top bit
         * set once the walk is done; x is not read.
         */
        @JvmStatic suspend fun runStorageScan(x: Any?, service: SentinelForegroundService): Any? =
            suspendCoroutineUninterceptedOrReturn { c ->
                if (c is SentinelServiceContinuation && c.label and Int.MIN_VALUE != 0) {
                    // This throws if the service's scope has been cancelled meanwhile.
                    c.context.ensureActive()
                    return@suspendCoroutineUninterceptedOrReturn c.result
                }
                // With no engine set, nothing is scanned and the result is Unit.
                val scanner = engine ?: return@suspendCoroutineUninterceptedOrReturn Unit
                val walk: suspend () -> Unit = { withContext(Dispatchers.IO, ScanStorageCoroutine(TARGET_EXTENSIONS, scanner, service)) }
                // This returns COROUTINE_SUSPENDED while the walk is suspended, and the
                // continuation resumes the caller later. Otherwise it returns the walk's result at
                // once.
                walk.startCoroutineUninterceptedOrReturn(SentinelServiceContinuation(service, c))
            }

        /**
         * 2 s between Downloads polls.
         */
        private const val MONITOR_PERIOD = 2000L
        private const val WHITELIST_PERIOD = 300_000L
    }
}
