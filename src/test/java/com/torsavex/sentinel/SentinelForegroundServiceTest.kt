/*
 * Tests SentinelForegroundService under Robolectric against a local HiveServer. Each test starts
 * from fresh singletons, starts the service through its controller, and polls in real time until
 * the service's background work reaches a state. Shared helpers read the posted notification by
 * its id, build numbered signatures, and write files whose hash goes straight into the vault. The
 * cases cover mirroring the hive's signatures, resuming from a saved checkpoint past an
 * unreachable hive, the premium-dependent shield title, whitelisting from hive threats, and the
 * storage, download and package scans.
 */
package com.torsavex.sentinel

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.FileHasher
import unnamed.FileScanner
import unnamed.HiveClient
import unnamed.HiveServer
import unnamed.PreferencesRepository
import unnamed.ShieldNotificationUpdater
import unnamed.TitanEngine
import unnamed.VaultDatabase
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SentinelForegroundServiceTest {
    /**
     * Started when the instance is built. JUnit builds a new instance for each test, so each test
     * gets its own server, which tearDown stops.
     */
    private val hive = HiveServer().apply { start() }
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val controller = Robolectric.buildService(SentinelForegroundService::class.java)
    private val service get() = controller.get()
    private lateinit var vault: VaultDatabase

    @Before fun setUp() {
        // Clears each class's private static instance field by reflection, so getInstance builds
        // new objects that use this test's URL and vault.
        for (c in listOf(FileScanner::class.java, HiveClient::class.java)) {
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // The old database is closed before the reference is dropped, so that getInstance opens a
        // new one.
        VaultDatabase.instance?.close()
        VaultDatabase.instance = null
        HiveClient.url = hive.url
        // A port these tests never serve, so report lookups fail throughout.
        TitanEngine.url = "http://localhost:1"
        vault = VaultDatabase.getInstance(app)
    }

    @After fun tearDown() { controller.destroy(); hive.stop() }

    /**
     * Runs create, then onStartCommand with flags 0 and start id 1.
     */
    private fun start() = controller.create().startCommand(0, 1)
    /**
     * Checks every 50 ms until done is true or the deadline passes. The result comes from one last
     * check after the loop, so a state reached right at the deadline still counts.
     */
    private fun waitFor(seconds: Int = 8, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(50)
        return done()
    }
    /**
     * Reads a text extra from the notification that Robolectric recorded under NOTIFICATION_ID.
     * Returns null if none was posted.
     */
    private fun shown(key: String = "android.title") = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(SentinelForegroundService.NOTIFICATION_ID)?.extras?.getCharSequence(key)?.toString()
    /**
     * Serial 7 gives a 64-digit zero-padded hex hash ending in 7 and the uid u00007. The padding
     * keeps the uids in serial order.
     */
    private fun signature(serial: Int) = JsonObject(mapOf(
        "hash" to JsonPrimitive("%064x".format(serial)), "serial" to JsonPrimitive(serial), "uid" to JsonPrimitive("u%05d".format(serial))))
    /**
     * Every such file holds the same text and so has the same hash, which is inserted into the
     * vault with serial 1.
     */
    private fun bad(file: File) = file.apply { parentFile!!.mkdirs(); writeText("known bad") }
        .also { vault.insertSignatures(listOf(Pair(FileHasher.hashFile(it), 1L))) }

    @Test fun startedServiceMirrorsEveryPageOfTheHive() {
        (1..2500).forEach { hive.signatures.add(signature(it)) }
        start()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // stopped is set once the startup work has ended. At that point the title must show the
        // non-premium active text.
        assertTrue(waitFor(30) { service.stopped.get() && shown() == "SENTINEL SHIELD: ACTIVE" })
        assertEquals(2500L, vault.getSignatureCount())
        // The checkpoint holds the count and the uid of the last signature, u02500.
        assertEquals(Pair(2500L, "u02500"), vault.getSyncState())
    }

    @Test fun syncResumesFromItsCheckpointAndOutlastsAnUnreachableHive() {
        (1..3).forEach { hive.signatures.add(signature(it)) }
        // The checkpoint is at serial 2, so only serial 3 should be fetched and the count ends at
        // 1, not 3.
        vault.saveSyncState(2, "u00002")
        // The hive is unreachable at first, so the service shows its initializing text and its
        // searching status. Restoring the URL then lets a retry finish the sync.
        HiveClient.url = "http://localhost:1"
        start()
        assertTrue(waitFor { shown("android.text") == "Initializing Global Intelligence Pulse..." })
        assertTrue(waitFor { SentinelForegroundService.engine!!.statusMessage == "📡 Searching for Sentinel Hive..." })
        HiveClient.url = hive.url
        assertTrue(waitFor(20) { service.stopped.get() })
        assertEquals(1L, vault.getSignatureCount())
        assertTrue(vault.isKnownSignature("%064x".format(3)))
    }

    @Test fun shieldTextsFollowThePremiumCheck() {
        val prefs = PreferencesRepository.getInstance(app)
        val future = System.currentTimeMillis() + 60_000
        start()
        assertTrue(waitFor { service.stopped.get() })
        // Gives any notification update still pending from startup time to land before the cases
        // overwrite the title.
        Thread.sleep(200)
        // Only a premium user with an expiry after now gets the audit title. Premium with no
        // expiry, premium with an expiry of 1 ms, and a future expiry without premium all keep the
        // active title. The null case saves nothing, so whatever is already stored applies.
        val cases = listOf(null to "SENTINEL SHIELD: ACTIVE",
            UserPreferences(isPremium = true) to "SENTINEL SHIELD: ACTIVE",
            UserPreferences(isPremium = true, subscriptionExpiry = 1) to "SENTINEL SHIELD: ACTIVE",
            UserPreferences(isPremium = false, subscriptionExpiry = future) to "SENTINEL SHIELD: ACTIVE",
            UserPreferences(isPremium = true, subscriptionExpiry = future) to "SENTINEL: Scheduled Deep Audit")
        for ((stored, expected) in cases) {
            stored?.let { prefs.savePreferences(it) }
            // update suspends, so runBlocking waits for it to finish before each case reads the
            // title.
            runBlocking { ShieldNotificationUpdater(service).update() }
            assertEquals(expected, shown())
        }
    }

    @Test fun whitelistedHiveHashesGetAdminImmunity() {
        val white = File(app.filesDir, "white.apk").apply { writeText("admin says fine") }
        val other = File(app.filesDir, "other.apk").apply { writeText("not listed") }
        // Two hive threats, and only one is marked isWhitelisted. Startup must copy just that
        // file's hash into the vault's whitelist.
        for ((f, listed) in listOf(white to true, other to false)) hive.threats.add(JsonObject(mapOf(
            "file_hash" to JsonPrimitive(FileHasher.hashFile(f)), "isWhitelisted" to JsonPrimitive(listed))))
        start()
        val scanner = SentinelForegroundService.engine!!
        assertTrue(waitFor { vault.isWhitelisted(FileHasher.hashFile(white)) })
        assertFalse(vault.isWhitelisted(FileHasher.hashFile(other)))
        assertEquals("Whitey (Admin Immunity)", runBlocking { scanner.scanFile(white) }.reason)
    }

    @Test fun storageScanRemovesVaultListedTargetsOnly() {
        val root = Environment.getExternalStorageDirectory()
        // Both files hold vault-listed content, but only the .apk is expected to be removed. The
        // choice depends on the file's target type, not only its hash.
        val apk = bad(File(root, "Music/x/evil.apk"))
        val txt = bad(File(root, "notes/evil.txt"))
        start()
        // Called directly with null as its first argument instead of waiting for a scheduled run.
        runBlocking { SentinelForegroundService.runStorageScan(null, service) }
        assertFalse(apk.exists())
        assertTrue(txt.exists())
    }

    @Test fun arrivingDownloadsAndInstalledPackagesAreScanned() {
        start()
        // Gives the service real time to finish its startup work before files are written and the
        // broadcast is sent.
        Thread.sleep(1000)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val download = bad(File(downloads, "new.pdf"))
        // An unknown hash under an .apk name is not removed, but it must raise a notification
        // titled with its name.
        File(downloads, "odd.apk").writeText("unknown")
        val apk = bad(File(app.filesDir, "sample.apk"))
        // The package's source APK is the vault-listed file, so the scan set off by the broadcast
        // must delete it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.sample.app"
            applicationInfo = ApplicationInfo().apply { packageName = "org.sample.app"; sourceDir = apk.path }
        })
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.app")))
        // Delivers the broadcast to receivers that run on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(waitFor { !apk.exists() })
        assertTrue(waitFor { !download.exists() })
        assertTrue(waitFor { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .any { it.extras.getString("android.title") == "Suspicious file: odd.apk" } })
    }
}
