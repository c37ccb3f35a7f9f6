package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torsavex.sentinel.SovereignInterceptActivity

object AppUtils {
    const val THREAT_CHANNEL = "sentinel_threats"

    /** Tells the user that a threat was found in a file that belongs to no known package. */
    fun showThreatNotification(context: Context, result: ScanResult) =
        showFileNotification(context, "Threat neutralized: ${result.fileName}", result)

    /** Posts an alert about the scanned file, one per file path, with the result's reason as text. */
    fun showFileNotification(context: Context, title: String, result: ScanResult) {
        val manager = NotificationManagerCompat.from(context)
        // Creating an existing channel does no harm, so this runs on every alert. The importance
        // given here only applies the first time the channel is created.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(THREAT_CHANNEL, NotificationManagerCompat.IMPORTANCE_HIGH).setName("Threats").build()
        )
        val notification = NotificationCompat.Builder(context, THREAT_CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(title)
            .setContentText(result.reason)
            .setAutoCancel(true)
            .build()
        // The id comes from the path's hash. A new alert for the same path replaces the old one,
        // and two paths whose hashes collide also replace each other.
        manager.notify(result.filePath.hashCode(), notification)
    }

    /** Opens the intercept screen for a threat that belongs to an installed package. */
    fun showInterceptActivity(context: Context, fileName: String, packageName: String, detectionCount: Int, title: String) {
        val intent = Intent(context, SovereignInterceptActivity::class.java)
            .putExtra(SovereignInterceptActivity.EXTRA_FILE_NAME, fileName)
            .putExtra(SovereignInterceptActivity.EXTRA_PACKAGE_NAME, packageName)
            .putExtra(SovereignInterceptActivity.EXTRA_DETECTIONS, detectionCount)
            .putExtra(SovereignInterceptActivity.EXTRA_TITLE, title)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Asks the system to uninstall the package. */
    fun openUninstallScreen(activity: Activity, packageName: String) {
        // ACTION_DELETE shows the system's uninstall confirmation. The user still decides whether
        // to uninstall.
        activity.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
    }
}
