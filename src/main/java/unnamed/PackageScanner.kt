/*
 * Scans one installed package's APK and asks the FileScanner to remove it when the result is bad
 * enough. System apps and Play Store installs are skipped first. Any exception ends the scan
 * silently.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import java.io.File

class PackageScanner(private val context: Context, private val packageName: String) {
    suspend fun scan() {
        try {
            val scanner = FileScanner.getInstance(HiveClient.getInstance(context))
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            // API 30 and above use getInstallSourceInfo, older versions the deprecated call; a
            // failed lookup yields null, which is not the Play Store name, so scanning continues.
            val installerPackageName = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    packageManager.getInstallSourceInfo(packageName).installingPackageName
                else @Suppress("DEPRECATION") packageManager.getInstallerPackageName(packageName)
            } catch (e: Exception) { null }

            // System apps and Play Store installs are not scanned
            if ((applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 || installerPackageName == "com.android.vending") return

            val file = File(applicationInfo.sourceDir)
            
            if (file.exists()) {
                val result = scanner.scanFile(file)

                // A suspicious result with confidence 0.6 is kept, while 0.61 triggers removal.
                if (result.verdict == "malware" || (result.verdict == "suspicious" && result.confidence > 0.6)) {
                    // The copy carries this package's name so removal targets this package.
                    val malwareForPatch = result.copy(packageName = packageName)
                    scanner.removeMalware(malwareForPatch)
                }
            }
        } catch (e: Exception) {
        }
    }
}
