/*
 * Tests FileScanner.scanFile and the job classes around it against a local HiveServer and
 * HashReportServer. setUp resets the FileScanner, HiveClient and VaultDatabase singletons and
 * points the clients at this test's servers. Each scan then runs through runBlocking, and its
 * effects are read from the file system, the vault, the local scan log, posted notifications,
 * started activities and the logs the hive received. hiveLogs waits for the uploads, which arrive
 * asynchronously, and flattens them for comparison.
 */
package unnamed

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.mutableStateListOf
import androidx.test.core.app.ApplicationProvider
import com.torsavex.sentinel.SovereignInterceptActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileScannerTest {
    /**
     * Each test's files go in a temporary folder that JUnit deletes afterwards.
     */
    @get:Rule val dir = TemporaryFolder()
    private val hive = HiveServer().apply { start() }
    private val titan = HashReportServer().apply { start() }
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scanner: FileScanner
    /**
     * Content meant to be flagged as an executable. Appending a byte gives a new hash but keeps
     * the same prefix.
     */
    private val elf = byteArrayOf(0x7f, 0x45, 0x4c, 0x46, 2, 1, 1)

    @Before fun setUp() {
        for (c in listOf(FileScanner::class.java, HiveClient::class.java)) {
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        VaultDatabase.instance?.close()
        VaultDatabase.instance = null
        HiveClient.url = hive.url
        TitanEngine.url = titan.url
        scanner = FileScanner.getInstance(HiveClient.getInstance(app))
    }

    @After fun tearDown() { hive.stop(); titan.stop() }

    /**
     * Creates the parent directories, so a name containing slashes becomes a nested path.
     */
    private fun file(name: String, bytes: ByteArray) = File(dir.root, name).apply { parentFile!!.mkdirs(); writeBytes(bytes) }
    private fun scan(f: File) = runBlocking { scanner.scanFile(f) }
    /**
     * Waits up to 5 s for at least n uploads, then returns every log received so far, so callers
     * still check the size. Each log's details object is merged into the top level, where its keys
     * override, and every value becomes a string with its JSON quotes trimmed. For example a
     * quoted malware value becomes the plain string malware. A log without details throws.
     */
    private fun hiveLogs(n: Int): List<Map<String, String>> {
        val end = System.currentTimeMillis() + 5000
        while (hive.scanLogs.size < n && System.currentTimeMillis() < end) Thread.sleep(20)
        return hive.scanLogs.map { log ->
            (log - "details" + log["details"]!!.jsonObject).mapValues { it.value.toString().trim('"') }
        }
    }

    @Test fun disguisedExecutableIsRemovedLoggedAndNotified() {
        // The removed count is static, so the test compares it with its value before the scan.
        val before = FileScanner.getRemovedCount()
        val f = file("com.android.x/invoice.pdf", elf)
        // The .pdf name does not hide the elf content: the scan returns malware and deletes the
        // file.
        val result = scan(f)
        assertEquals("malware", result.verdict)
        assertFalse(f.exists())
        assertEquals(before + 1, FileScanner.getRemovedCount())
        // The newest log entry comes first, so index 0 is this scan.
        assertEquals(Pair("invoice.pdf", "NEUTRALIZED - SOVEREIGN SHIELD"), scanner.getScanLogs()[0])
        val log = hiveLogs(1).single()
        // The scanned file has been deleted, so the expected hash comes from a new file with the
        // same bytes.
        assertEquals(FileHasher.hashFile(file("copy", elf)), log["file_hash"])
        assertEquals("malware", log["verdict"])
        assertEquals("invoice.pdf", log["fileName"])
        assertEquals("THREAT_NEUTRALIZED", log["action"])
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // single also checks that exactly one notification was posted.
        assertEquals("Threat neutralized: invoice.pdf", shown.single().extras.getString("android.title"))
    }

    @Test fun localVerdicts() {
        // A missing file gives the verdict error rather than an exception.
        assertEquals("error", scan(File(dir.root, "gone.txt")).verdict)
        // An empty file is reported with the hash empty instead of a digest.
        assertEquals("empty", scan(file("e.txt", ByteArray(0))).hash)
        val db = scanner.repository
        val white = file("w.pdf", elf + 1)
        db.insertWhitelist(listOf(Pair(FileHasher.hashFile(white), 1L)))
        // Even with elf content, a whitelisted hash gets the admin-immunity reason.
        assertEquals("Whitey (Admin Immunity)", scan(white).reason)
        val note = file("note.txt", "hello".toByteArray())
        assertEquals("clean", scan(note).verdict)
        assertTrue(scan(note).reason!!.startsWith("Sovereign Trust"))
        val vault = file("v.txt", "known bad".toByteArray())
        // The hash is stored in upper case, so the vault lookup must match regardless of case.
        db.insertSignatures(listOf(Pair(FileHasher.hashFile(vault).uppercase(), 1L)))
        // A vault match deletes the file and uploads exactly one log.
        assertEquals("malware" to false, scan(vault).verdict to vault.exists())
        assertEquals("malware", hiveLogs(1).single()["verdict"])
        // Dropping the whitelist table makes the next lookup fail. scanFile returns the
        // audit-error reason instead of throwing.
        db.writableDatabase.execSQL("DROP TABLE whitelist")
        assertEquals("Audit Error: Verdict unavailable.", scan(file("x.txt", "x".toByteArray())).reason)
    }

    @Test fun multiEngineCounts() {
        // Five APKs share a prefix and end in their own key byte, so each has a distinct hash. The
        // keys 5, 2 and 0 are also the detection counts served for them.
        val apk = listOf(5, 2, 0, 7, 8).associateWith { file("a$it.apk", byteArrayOf(0x50, 0x4b, 3, 4, it.toByte())) }
        // Only 5, 2 and 0 get reports, so the server does not know apks 7 and 8.
        for (n in listOf(5, 2, 0)) titan.reports[FileHasher.hashFile(apk[n]!!)] = n
        // With 5 detections the file is malware and is deleted. With 2 it is suspicious and the
        // count appears in the reason. With 0 it is clean and cached as recently trusted. The
        // unknown apk 7 is trusted as zero-day.
        assertEquals("malware" to false, scan(apk[5]!!).verdict to apk[5]!!.exists())
        val two = scan(apk[2]!!)
        assertEquals("suspicious", two.verdict)
        assertTrue(two.reason!!.contains("(2 detections)"))
        assertEquals("clean", scan(apk[0]!!).verdict)
        assertTrue(scanner.repository.isRecentlyTrusted(FileHasher.hashFile(apk[0]!!)))
        assertTrue(scan(apk[7]!!).reason!!.startsWith("ZERO-DAY TRUST"))
        // From here every lookup fails, so the unknown apk 8 is marked suspicious with the
        // unreachable reason.
        TitanEngine.url = "http://localhost:1"
        val far = scan(apk[8]!!)
        assertEquals("suspicious", far.verdict)
        assertTrue(far.reason!!.contains("Global Intelligence unreachable"))
        // Logs are keyed by vtDetections. Only counts 5 and 2 upload, and the size check confirms
        // that the clean, zero-day and unreachable scans logged nothing.
        val logs = hiveLogs(2).associateBy { it["vtDetections"] }
        assertEquals("THREAT_NEUTRALIZED", logs["5"]!!["action"])
        assertEquals("PENDING_ADMIN_VERDICT", logs["2"]!!["action"])
        assertEquals(2, hive.scanLogs.size)
    }

    @Test fun unsignedApkNamingThisAppGetsNoExemptionAndItsPackageIsIntercepted() {
        // Copies the build's packaged resources under an .apk name. They name this app, but the
        // test expects no exemption for that.
        val apk = File("target/resources.ap_").copyTo(File(dir.root, "update.apk"))
        titan.reports[FileHasher.hashFile(apk)] = 5
        assertEquals("malware" to false, scan(apk).verdict to apk.exists())
        // The intercept intent carries this app's package name and the detection count of 5.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(app.packageName, intent.getStringExtra(SovereignInterceptActivity.EXTRA_PACKAGE_NAME))
        assertEquals(5, intent.getIntExtra(SovereignInterceptActivity.EXTRA_DETECTIONS, -1))
    }

    /**
     * Registers a package with the shadow package manager. flags and installer let a case mark the
     * package as a system app or as store-installed.
     */
    private fun install(name: String, apk: File, flags: Int = 0, installer: String? = null) {
        val info = ApplicationInfo().apply { packageName = name; sourceDir = apk.path; this.flags = flags }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = name; applicationInfo = info })
        if (installer != null) shadowOf(app.packageManager).setInstallSourceInfo(name, installer, installer)
    }

    @Test fun packageScanRemovesFlaggedApkAndOpensIntercept() {
        // All three bodies are identical, so they share one hash and the report of 6 applies to
        // each of them.
        val apks = (1..3).map { file("p$it/base.apk", byteArrayOf(0x50, 0x4b, 3, 4)) }
        titan.reports[FileHasher.hashFile(apks[0])] = 6
        install("com.evil.app", apks[0])
        install("com.sys.app", apks[1], ApplicationInfo.FLAG_SYSTEM)
        install("com.store.app", apks[2], installer = "com.android.vending")
        runBlocking { for (p in listOf("com.evil.app", "com.sys.app", "com.store.app")) PackageScanner(app, p).scan() }
        // Only the first APK is deleted even though all three carry the flagged hash, because the
        // system flag and the store installer exempt the other two.
        assertEquals(listOf(false, true, true), apks.map { it.exists() })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SovereignInterceptActivity::class.java.name, intent.component!!.className)
        // Launches the intercept screen from the started intent and reads its child views in
        // order.
        val screen = Robolectric.buildActivity(SovereignInterceptActivity::class.java, intent).setup().get()
        val views = (screen.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout)
        val texts = (0 until views.childCount).map { (views.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Fusion Brain Detection", "File: base.apk", "Package: com.evil.app", "Detections: 6", "Uninstall"), texts)
        (views.getChildAt(4) as Button).performClick()
        // The Uninstall click must start the delete action for the package and finish the screen.
        val uninstall = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE to "package:com.evil.app", uninstall.action to uninstall.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test fun cancelledFullScanStillLeavesTheScanningState() {
        // One file in storage, so the full scan reaches its Scanning status.
        File(Environment.getExternalStorageDirectory().apply { mkdirs() }, "a.txt").writeText("hello")
        val parent = Job()
        val scanning = mutableListOf<Boolean>()
        // The status callback cancels the parent job at the first Scanning message. The
        // scanning-state callback must still receive false after true.
        val run = CoroutineScope(parent + Dispatchers.IO).launch {
            EngineInitializer(app, scanner, { if (it.startsWith("Scanning")) parent.cancel() }, {}, { scanning += it }, {}, {}, mutableStateListOf()).initialize()
        }
        val end = System.currentTimeMillis() + 5000
        // Idles the main looper so that work posted to it runs while the coroutine finishes. The
        // wait is limited to 5 s.
        while (!run.isCompleted && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf(true, false), scanning)
    }

    @Test fun engineJobsRunOnScanner() {
        val result = ScanResult("h1", "x.bin", "/x.bin", "suspicious", 0.5, true, null)
        runBlocking {
            // A clean copy is logged first. With null arguments and a count of 0, its upload
            // carries the label Titan Local Engine and the reason Sentinel Sovereign Audit.
            scanner.logScan(result.copy(verdict = "clean"), null, null, 0)
            EngineStarter(scanner, Ref.ObjectRef<Any?>().apply { element = result }, "x.bin")()
            ScanWorker(scanner, result, ScanReport(2, "k", "Titan Primary"), 3)()
            InitialRefresher(scanner)()
        }
        val logs = hiveLogs(2)
        // The lists compare at exactly two entries, in call order, so EngineStarter and
        // InitialRefresher upload nothing. EngineStarter only adds the local SCAN STARTED entry.
        assertEquals(listOf("Titan Local Engine", "Titan Primary"), logs.map { it["vtKeyLabel"] })
        assertEquals(listOf("Sentinel Sovereign Audit", "3"), listOf(logs[0]["reason"], logs[1]["vtDetections"]))
        assertEquals(Pair("x.bin", "SCAN STARTED"), scanner.getScanLogs()[0])
    }
}
