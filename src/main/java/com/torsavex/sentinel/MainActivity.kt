package com.torsavex.sentinel

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.Checkout
import unnamed.FileScanner
import unnamed.HiveClient
import unnamed.MainScreen
import unnamed.PreferencesRepository

/** The app's start: the scanner with its Hive client, the protection service and the main screen. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HiveClient.getInstance keeps one client per process, built on the application context,
        // so handing it this activity does not keep the activity alive.
        val scanner = FileScanner.getInstance(HiveClient.getInstance(this))
        // A service started this way must call startForeground soon after it starts; the service
        // does so first thing in its onCreate.
        ContextCompat.startForegroundService(this, Intent(this, SentinelForegroundService::class.java))
        setContent { MainScreen(this, scanner) }
    }

    /** Opens the checkout; a payment turns premium on for 30 days. */
    fun startRazorpayCheckout(plan: Any?) {
        if (!Checkout.open()) return
        val preferences = PreferencesRepository.getInstance(this)
        lifecycleScope.launch {
            // 30L * 86_400_000 = 2,592,000,000 ms, which is 30 days. The L keeps the product a
            // Long, because as an Int it would pass 2,147,483,647.
            preferences.savePreferences(preferences.getPreferences().copy(isPremium = true, subscriptionExpiry = System.currentTimeMillis() + 30L * 86_400_000))
        }
    }
}
