/*
 * Drives MainActivity through the Compose test rule. Small helpers click by text, check whether a
 * text is shown, pop the next started intent, and poll with until while the clock and background
 * work advance. One test runs two full scans over external storage and checks the on-screen
 * counters, the history, and that the vault-listed file is gone. The other covers the log toggle,
 * clearing logs, the auto-start and contact links, and the path from UPGRADE to a stored premium
 * expiry.
 */
package com.torsavex.sentinel

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import unnamed.Checkout
import unnamed.FileHasher
import unnamed.FileScanner
import unnamed.HiveClient
import unnamed.PreferencesRepository
import unnamed.ScanHistory
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each use reads the singletons again instead of keeping them in a field.
     */
    private val scanner get() = FileScanner.getInstance(HiveClient.getInstance(rule.activity))
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun shows(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Robolectric removes the intent from its queue, so each call returns the next one. Every call
     * must therefore follow the click that started it.
     */
    private fun started(): Intent = shadowOf(rule.activity).nextStartedActivity
    /**
     * Tries up to 200 rounds. Each round advances the Compose clock by 200 ms, sleeps 50 ms so
     * background scans can run, and waits for idle. If done is still false after the last round,
     * the closing assertTrue fails the test.
     */
    private fun until(done: () -> Boolean) {
        repeat(200) { if (done()) return; rule.mainClock.advanceTimeBy(200); Thread.sleep(50); rule.waitForIdle() }
        assertTrue(done())
    }

    @Test
    fun fullScanRemovesVaultMatchAndRecordsEachSession() {
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val bad = File(dir, "bad.bin").apply { writeText("known bad") }
        File(dir, "notes.txt").writeText("hello")
        // Seeds the vault with bad.bin's hash so that the scan flags that file.
        scanner.repository.insertSignatures(listOf(Pair(FileHasher.hashFile(bad), 1L)))
        val before = ScanHistory.records.size
        // The removed counter is process-wide and is not reset between tests, so the expected
        // value is the current count plus one.
        val removed = FileScanner.getRemovedCount() + 1
        click("FULL SCAN")
        until { ScanHistory.records.size == before + 1 }
        // Two files give one threat: notes.txt is clean and bad.bin is removed.
        until { shows("Scan complete: 2 files, 1 threats") && shows("MALWARE • THREAT NEUTRALIZED") && shows("2 FILES SCANNED") && shows("$removed THREATS SHREDDED") }
        assertFalse(bad.exists())
        click("FULL SCAN")
        until { ScanHistory.records.size == before + 2 }
        // bad.bin was deleted by the first scan, so the second scan finds only notes.txt and
        // reports 1 file and 0 threats.
        until { shows("Scan complete: 1 files, 0 threats") }
    }

    @Test
    fun screenActions() {
        scanner.repository.recordNeutralizedFile("x.apk")
        until { shows("x.apk") }
        // Three taps on SENTINEL hide the log list, and three more taps bring it back.
        repeat(3) { click("SENTINEL") }
        until { !shows("x.apk") }
        repeat(3) { click("SENTINEL") }
        until { shows("x.apk") }
        click("CLEAR LOGS")
        until { !shows("x.apk") }
        // Checks that the scan_logs table itself is empty, not only the screen.
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(scanner.repository.readableDatabase, "scan_logs"))

        // This manufacturer maps to a vendor security-settings package, and the click must open
        // that package.
        ShadowBuild.setManufacturer("Xiaomi")
        click("AUTO-START")
        assertEquals("com.miui.securitycenter", started().component?.packageName)
        // An unmapped manufacturer falls back to the app-details settings screen. With
        // checkActivities on, that intent is only accepted once the package manager can resolve an
        // activity for it.
        ShadowBuild.setManufacturer("acme")
        val details = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", rule.activity.packageName, null))
        shadowOf(rule.activity.packageManager).addResolveInfoForIntent(details, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Details" } })
        shadowOf(rule.activity.application).checkActivities(true)
        click("AUTO-START")
        assertEquals(details.data, started().data)
        // Turned off again so the link clicks that follow need no resolvable target.
        shadowOf(rule.activity.application).checkActivities(false)

        click("contact@appvendor.example")
        assertEquals("mailto:contact@appvendor.example", started().dataString)
        click("appvendor.example")
        assertEquals("https://appvendor.example", started().dataString)

        // Tapping the Encrypted icon brings up the UPGRADE control that the next line clicks.
        rule.onNodeWithContentDescription("Encrypted").performClick()
        click("UPGRADE")
        until { !shows("UPGRADE") }
        val prefs = PreferencesRepository.getInstance(rule.activity)
        // Clicking UPGRADE on its own leaves the stored preferences non-premium.
        assertFalse(runBlocking { prefs.getPreferences() }.isPremium)
        // Only after Checkout.pay and the activity's checkout start with null must the stored
        // preferences be premium with an expiry later than now.
        Checkout.pay()
        rule.activity.startRazorpayCheckout(null)
        assertTrue(runBlocking { prefs.getPreferences() }.let { it.isPremium && it.subscriptionExpiry > System.currentTimeMillis() })
    }
}
