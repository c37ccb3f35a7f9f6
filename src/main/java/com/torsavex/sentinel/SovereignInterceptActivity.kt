/*
 * Shows one threat from the extras of the intent that opened it: title, file name, package and
 * detection count as white text lines, then an Uninstall button. A missing text extra shows as
 * empty and a missing count as 0. The button hands the package name to SettingsActionTask with
 * code 7.
 */
package com.torsavex.sentinel

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.SettingsActionTask

/** Shows a threat found in an installed package and offers to uninstall it. */
class SovereignInterceptActivity : Activity() {

    /**
     * Extra keys that AppUtils.showInterceptActivity fills; renaming one here leaves that field
     * blank.
     */
    companion object {
        const val EXTRA_FILE_NAME = "fileName"
        const val EXTRA_PACKAGE_NAME = "packageName"
        const val EXTRA_DETECTIONS = "detectionCount"
        const val EXTRA_TITLE = "title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing package name becomes "", and that is what the Uninstall button then passes on.
        val packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME) ?: ""
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 96, 48, 48)
            setBackgroundColor(Color.rgb(24, 8, 8))
        }
        // Each call appends a TextView, so the lines appear in call order.
        fun line(text: String, size: Float) = layout.addView(TextView(this).apply {
            this.text = text
            textSize = size
            setTextColor(Color.WHITE)
        })
        line(intent.getStringExtra(EXTRA_TITLE) ?: "", 24f)
        line("File: " + (intent.getStringExtra(EXTRA_FILE_NAME) ?: ""), 16f)
        line("Package: $packageName", 16f)
        line("Detections: " + intent.getIntExtra(EXTRA_DETECTIONS, 0), 16f)
        layout.addView(Button(this).apply {
            text = "Uninstall"
            setOnClickListener { SettingsActionTask(7, this@SovereignInterceptActivity, packageName)() }
        })
        setContentView(layout)
    }
}
