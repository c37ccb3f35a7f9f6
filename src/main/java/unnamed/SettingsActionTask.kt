/*
 * Runs one of several UI actions chosen by the integer kind, casting the untyped owner and payload
 * to whatever that kind needs, so a mismatched pair fails with a ClassCastException. Invoking it
 * runs kinds 0 to 7 and returns Unit, while any other kind builds a descriptor instead. The
 * actions cover listener removal, tap counting, vendor auto-start settings, clearing scan logs,
 * checkout, callbacks and an uninstall screen.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.torsavex.sentinel.MainActivity
import com.torsavex.sentinel.SovereignInterceptActivity

class SettingsActionTask(
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.kind) {
            0, 1, 2, 3, 4, 5, 6, 7 -> {
                run()
                Unit
            }
            // Any other kind builds a descriptor named by the owner string.
            else -> DescriptorUtils.buildDescriptor(
                this.owner as String,
                DescriptorKind.SUBTYPES,
                arrayOf<Descriptor>(),
                DescriptorBuilder(this.payload as ClassSerializer, 13)
            )
        }
    }

    fun run() {
        when (this.kind) {
            0 -> removeListener()
            1 -> {
                val mutableIntState = this.owner as MutableIntState
                // Example: a count of 2 becomes 3 on this tap, so the toggle flips and the count
                // goes back to 0.
                mutableIntState.intValue = mutableIntState.intValue + 1
                // Every third tap flips the toggle and restarts the count.
                if (mutableIntState.intValue >= 3) {
                    val mutableState = this.payload as MutableState<Boolean>
                    mutableState.value = !mutableState.value
                    mutableIntState.intValue = 0
                }
            }
            2 -> {
                val manufacturer = this.owner as String
                // The fallback intent opens this app's own details page and is built before the
                // vendor attempt so the catch block can use it.
                val intent = Intent()
                val intent2 = Intent()
                val context = this.payload as Context
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.setData(Uri.fromParts("package", context.getPackageName(), null))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Try the vendor's auto-start screen first, fall back to the app details screen.
                try {
                    // The checks use case-sensitive contains, so only lower-case names match these
                    // vendors.
                    if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi") || manufacturer.contains("poco")) {
                        intent2.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
                    } else if (manufacturer.contains("oppo")) {
                        intent2.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")
                    } else if (manufacturer.contains("vivo")) {
                        intent2.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
                    }
                    // Any exception while starting the vendor screen, such as a missing activity,
                    // switches to the app details intent.
                    context.startActivity(intent2)
                } catch (unused: Exception) {
                    context.startActivity(intent)
                }
            }
            3 -> {
                val sentinelRepository = (this.owner as FileScanner).repository
                // A null where clause deletes every scan_logs row under the repository lock, and
                // the shown list is then cleared to match.
                synchronized(sentinelRepository.lock) {
                    sentinelRepository.getWritableDatabase().delete("scan_logs", null, null)
                }
                (this.payload as SnapshotStateList<*>).clear()
            }
            4 -> {
                (this.payload as MutableState<Boolean>).value = false
                (this.owner as MainActivity).startRazorpayCheckout(null)
            }
            5 -> (this.owner as Function1<String, Any?>).invoke(this.payload as String)
            6 -> {
                // The callback runs only while the payload flag is true.
                if ((this.payload as MutableState<Boolean>).value) {
                    (this.owner as Function0<Any?>).invoke()
                }
            }
            else -> {
                // Kind 7 and every kind not listed above land here, opening the uninstall screen
                // for the payload string and then closing the activity.
                val sovereignInterceptActivity = this.owner as SovereignInterceptActivity
                AppUtils.openUninstallScreen(sovereignInterceptActivity, this.payload as String)
                sovereignInterceptActivity.finish()
            }
        }
    }

    // Unregisters the listener and notifies the registry once no listeners remain.
    private fun removeListener() {
        val registry = (this.owner as ListenerHandle).registry
        val listener = this.payload as RegistryListener
        synchronized(registry.lock) {
            // The callback fires only when this call really removed the listener and left the
            // collection empty, so removing it a second time does not fire it again.
            if (registry.listeners.remove(listener) && registry.listeners.isEmpty()) {
                registry.onLastListenerRemoved()
            }
        }
    }
}
