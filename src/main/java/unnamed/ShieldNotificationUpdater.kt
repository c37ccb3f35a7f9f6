/*
 * Picks notification texts from stored preferences and passes them to the foreground service. A
 * premium flag with an unexpired subscription selects the scheduled-audit texts; otherwise the
 * active-shield texts are used.
 */
package unnamed

import com.torsavex.sentinel.SentinelForegroundService

class ShieldNotificationUpdater(private val service: SentinelForegroundService) {
    suspend fun update() {
        val prefs = PreferencesRepository.getInstance(service.applicationContext).getPreferences()
        // Expiry is compared with the current epoch milliseconds, so the default expiry of 0 keeps
        // this false even when isPremium is true.
        val isCutShield = prefs.isPremium && prefs.subscriptionExpiry > System.currentTimeMillis()
        val title: String
        val text: String
        val vaultStatus: String
        
        if (isCutShield) {
            SentinelForegroundService.engine
            title = "SENTINEL: Scheduled Deep Audit"
            text = "Next system sweep locked for 6:00 PM"
            vaultStatus = "Offline Mode: READY"
        } else {
            SentinelForegroundService.engine
            title = "SENTINEL SHIELD: ACTIVE"
            text = "Continuous Sovereign Protection is securing your data."
            vaultStatus = "Secure • Optimized"
        }
        service.updateNotification(title, text, vaultStatus)
    }
}
