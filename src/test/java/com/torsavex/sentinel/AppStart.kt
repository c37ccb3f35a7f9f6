/*
 * Runs one scripted session: two local servers are started and their URLs handed to HiveClient and
 * TitanEngine, sample files are written to external storage and registered with those servers, and
 * then MainActivity and the service it asks for are created. The run helper advances the main
 * looper between steps. The nodes and texts helpers read the Compose semantics tree to find and
 * click FULL SCAN and then collect the screen's texts. Teardown goes activity, then service, then
 * servers.
 */
package com.torsavex.sentinel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.FileHasher
import unnamed.HashReportServer
import unnamed.HiveClient
import unnamed.HiveServer
import unnamed.TitanEngine
import java.io.File
import java.time.Duration

/**
 * The README's start: the stand-in servers on localhost, then MainActivity through its lifecycle as
 * its host runs it; prints the screen's texts and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class AppStart {
    /**
     * Walks the view tree depth first. Each Compose root adds its own semantics nodes, and plain
     * views that are not groups add none. With merged true, a clickable node also carries its
     * children's texts, which is why the FULL SCAN lookup uses true. Printing uses false so that
     * each text appears once.
     */
    private fun nodes(v: View, merged: Boolean): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> v.semanticsOwner.getAllSemanticsNodes(merged)
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it), merged) }
        else -> emptyList()
    }

    /**
     * A node with no Text property yields an empty list rather than null.
     */
    private fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /**
     * Each second is ten steps of 100 ms, so run(5) makes 50 steps. idleFor moves the main
     * looper's clock, and the real sleep gives background threads wall time to post their results
     * back.
     */
    private fun run(seconds: Int) = repeat(seconds * 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }

    @Test
    fun start() {
        val hive = HiveServer().apply { start() }
        val titan = HashReportServer().apply { start() }
        // Set before the activity is built, so the first calls the app makes go to these servers.
        HiveClient.url = hive.url
        TitanEngine.url = titan.url
        // Some files on the device's storage: a known signature, an APK that three engines flag, code posing as a PDF.
        val dir = Environment.getExternalStorageDirectory().apply { mkdirs() }
        val known = File(dir, "Download/known.bin").apply { parentFile!!.mkdirs(); writeText("known threat") }
        val apk = File(dir, "Download/tool.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b, 3, 4, 9)) }
        File(dir, "invoice.pdf").writeBytes(byteArrayOf(0x7f, 0x45, 0x4c, 0x46, 2))
        File(dir, "notes.txt").writeText("shopping list")
        // The hive serves one signature whose hash is known.bin's, with serial 1, so that file can
        // match once the vault has synced.
        hive.signatures.add(JsonObject(mapOf("hash" to JsonPrimitive(FileHasher.hashFile(known)), "serial" to JsonPrimitive(1), "uid" to JsonPrimitive("u1"))))
        // The report server answers with a count of 3 for tool.apk's hash.
        titan.reports[FileHasher.hashFile(apk)] = 3

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Robolectric does not start services by itself, so the intent the activity started is
        // taken from its queue and create and startCommand are run by hand.
        val service = Robolectric.buildService(SentinelForegroundService::class.java, shadowOf(activity.get()).nextStartedService).create().startCommand(0, 1)
        run(5)
        val root = activity.get().window.decorView
        // first throws if no merged node holds that text. The OnClick action is invoked directly
        // rather than through a touch event.
        nodes(root, true).first { "FULL SCAN" in texts(it) }.config[SemanticsActions.OnClick].action!!()
        run(10)
        // The unmerged tree is used here so that a button's label is printed once rather than on
        // both the button and its child.
        nodes(root, false).flatMap(::texts).forEach(::println)
        // The bitmap takes the decor view's laid-out size, which follows from the w360dp-h800dp
        // qualifier.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
        // The final idle flushes callbacks posted during destroy before the servers they might
        // call are stopped.
        activity.pause().stop().destroy()
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        hive.stop(); titan.stop()
    }
}
