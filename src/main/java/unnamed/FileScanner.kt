/*
 * Decides a verdict for one file by passing it through ordered checks, any of which can return
 * early: accessibility, system path prefixes, zero length, admin whitelist, recent trust, local
 * signature vault, APK identity exemptions, then ThexAnalyzer static analysis with a TitanEngine
 * hash lookup for suspicious files. Malware verdicts go to removeMalware, which truncates and
 * deletes the file, bumps the shared removed counter, records the name and shows a notification or
 * intercept screen. Malware and engine-flagged suspicious results are uploaded by logScan on a
 * background IO scope, so the caller never waits on logging. Clean verdicts from analysis add the
 * hash to the trusted set that stage 2 consults on later scans.
 */
package unnamed

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.torsavex.sentinel.ScanLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Scans files for threats, removes confirmed malware and records scan logs.
 */
class FileScanner private constructor(private val host: HiveClient) {

    companion object {
        /**
         * Volatile so the unsynchronized first read in getInstance sees a fully published
         * instance.
         */
        @Volatile private var instance: FileScanner? = null
        /**
         * The count lives in the companion and is only incremented by removeMalware; neither
         * accessor synchronizes.
         */
        fun getRemovedCount(): Int = removedCount
        fun setRemovedCount(count: Int) { removedCount = count }

        private var removedCount = 0

        private val cache = LinkedHashMap<String, ScanResult>()
        private val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
        }

        /**
         * Double-checked locking: only the host passed on the first call is kept, and later host
         * arguments are ignored.
         */
        fun getInstance(host: HiveClient): FileScanner =
            instance ?: synchronized(this) {
                instance ?: FileScanner(host).also { instance = it }
            }
    }

    val repository = VaultDatabase.getInstance(host.context)
    /**
     * SupervisorJob keeps one failed log upload from cancelling the other launched uploads.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    var statusMessage = "🛰️ Searching for Hive..."
    /**
     * Mirrors removedCount after each successful removal.
     */
    private val _removedCount = MutableStateFlow(0)

    private val jobs = ConcurrentHashMap<String, File>()

    /** The Internal Auditor (Workflow Orchestrator) */
    suspend fun scanFile(file: File, identifier: String? = null): ScanResult {
        val fileName = file.name

        // A missing path or a directory yields an error result with zero confidence before any
        // hashing.
        if (!file.exists() || !file.isFile) {
            return ScanResult("error", fileName, file.absolutePath, "error", 0.0, false, "File inaccessible", null, null)
        }

        // --- SOVEREIGN IMMUNITY CHECK (Local Guard) ---
        val path = file.absolutePath.lowercase()
        // The path is lowercased first, so the prefix match ignores case; these files return
        // before being read or hashed.
        val isSystemOrBuiltIn = path.startsWith("/system/") ||
                path.startsWith("/vendor/") ||
                path.startsWith("/product/") ||
                path.startsWith("/apex/") ||
                path.startsWith("/odm/") ||
                path.startsWith("/oem/")

        if (isSystemOrBuiltIn) {
            return ScanResult("immune", file.name, file.absolutePath, "clean", 1.0, false, "Sovereign Exclusion: System integrity verified.", null, null)
        }

        // 1. ZERO-BYTE IMMUNITY CHECK
        if (file.length() == 0L) {
            // Empty files are cleared without hashing.
            return ScanResult("empty", file.name, file.absolutePath, "clean", 1.0, false, "Zero-byte immunity.", null, null)
        }

        // 2. UNIVERSAL IDENTITY HASHING
        val hash = identifier ?: try {
            FileHasher.hashFile(file)
        } catch (e: Exception) {
            "hash_error_${file.name}"
        }

        // Any exception from the stages below is turned into the fallback error result.
        try {
            // STAGE 1: METADATA SURGERY (ADMIN CENTRAL CHECK)
            if (repository.isWhitelisted(hash)) {
                return ScanResult(hash, file.name, file.absolutePath, "clean", 1.0, false, "Whitey (Admin Immunity)", null, null)
            }

            // STAGE 2: SOVEREIGN TRUST CHECK
            if (repository.isRecentlyTrusted(hash)) {
                return ScanResult(hash, file.name, file.absolutePath, "clean", 1.0, false, "Sovereign Trust: Previously Verified", null, null)
            }

            // STAGE 3: LOCAL VAULT INTERCEPT
            if (repository.isKnownSignature(hash)) {
                // The upload is launched without waiting, while removal runs synchronously before
                // the result returns.
                val vaultResult = ScanResult(hash, file.name, file.absolutePath, "malware", 1.0, false, "LAYER 0 INTERCEPT: Local Vault Signature Match.", null, null)
                
                // GLOBAL VAULT LOGGING (Fusion Brain)
                scope.launch { logScan(vaultResult, null, null, 0) }

                removeMalware(vaultResult)
                return vaultResult
            }

            // --- IDENTITY EXEMPTIONS ---
            if (file.extension.lowercase() == "apk") {
                // If the named package is not installed, getPackageInfo throws and the catch lets
                // the file fall through to analysis.
                try {
                    val pm = host.context.packageManager
                    @Suppress("DEPRECATION") val info = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)
                    // An exemption holds only for an archive signed with the certificates of the installed package it names
                    @Suppress("DEPRECATION")
                    if (info != null && !info.signatures.isNullOrEmpty() && info.signatures.contentEquals(pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures)) {
                        // Exemption results return without adding the hash to the trusted set.
                        if (info.packageName == host.context.packageName) {
                            return ScanResult(hash, file.name, file.absolutePath, "clean", 1.0, false, "Sovereign Exemption: Sentinel Identity Verified", null, null)
                        }
                        // A failed lookup leaves appInfo null, so the system-app exemption is
                        // skipped.
                        val appInfo = try { pm.getApplicationInfo(info.packageName, 0) } catch(e:Exception){null}
                        if (appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                            return ScanResult(hash, file.name, file.absolutePath, "clean", 1.0, false, "Trusted Ecosystem Immunity", null, null)
                        }
                    }
                } catch (e: Exception) {
                    // Exemption lookup failures fall through to the next stage
                }
            }

            // --- STAGE 4 ---
            // LAYER 1: static analysis
            var finalResult = ThexAnalyzer.analyze(file, hash)
            // Only a suspicious static verdict triggers the engine lookup; clean and malware
            // verdicts skip it.
            if (finalResult.verdict == "suspicious") {
                val report = withContext(Dispatchers.IO) {
                    TitanEngine.checkHash(hash)
                }
                val detections = report.detections
                when {
                    // For example, 5 detections turn the result into malware with confidence 1.0,
                    // log it with the key used and remove the file.
                    detections >= 4 -> {
                        finalResult = finalResult.copy(verdict = "malware", confidence = 1.0, reason = "LAYER 3 INTERCEPT: Multi-Engine Consensus ($detections detections). Threat Authenticated.")
                        scope.launch { logScan(finalResult, report.keyUsed, report.keyLabel, detections) }
                        removeMalware(finalResult)
                        return finalResult
                    }
                    // For example, 2 detections keep it suspicious: logged, but neither removed
                    // nor trusted.
                    detections in 1..3 -> {
                        val suspResult = finalResult.copy(verdict = "suspicious", reason = "TITAN ALERT: Multi-Engine Warning ($detections detections). Pending Sovereign Admin Verdict.")
                        scope.launch { logScan(suspResult, report.keyUsed, report.keyLabel, detections) }
                        return suspResult
                    }
                    // -404: the file has no global record
                    detections == 0 || detections == -404 -> {
                        // Silent Trust Granting
                        val isZeroDay = detections != 0
                        val trustResult = finalResult.copy(verdict = "clean", reason = if(isZeroDay) "ZERO-DAY TRUST: Private file anomaly. Silent bypass granted." else "STAGE 4 VERDICT: Global Consensus (0 detections).")
                        repository.addTrustedFile(hash)
                        return trustResult
                    }
                    else -> {
                        return finalResult.copy(reason = "TITAN ALERT: Structural anomaly detected. Global Intelligence unreachable.")
                    }
                }
            } else if (finalResult.verdict == "malware") {
                // Static-analysis malware is logged with no engine key and 0 detections, then
                // removed before the shared return below.
                scope.launch { logScan(finalResult, null, null, 0) }
                removeMalware(finalResult)
            }

            // Only a clean static verdict reaches this point, since stage 4 returns on its own for
            // the suspicious case.
            if (finalResult.verdict == "clean") {
                repository.addTrustedFile(hash)
            }
            return finalResult
        } catch (e: Exception) {
            return fallback(file, hash)
        }
    }

    /** Result used when the audit fails with an exception */
    private fun fallback(file: File, hash: String) = ScanResult(
        hash, file.name, file.absolutePath, "error", 0.0, false, "Audit Error: Verdict unavailable."
    )

    /**
     * Returns (file_name, result) pairs newest first by log_timestamp; an empty table yields an
     * empty list.
     */
    fun getScanLogs(): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        val cursor = repository.readableDatabase.query(
            "scan_logs", arrayOf("file_name", "result"), null, null, null, null, "log_timestamp DESC"
        )
        if (cursor.moveToFirst()) {
            do {
                val label = cursor.getString(0)
                val value = cursor.getString(1)
                list.add(Pair(label, value))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /** Uploads a scan log entry for every result that is not clean */
    suspend fun logScan(result: ScanResult, vtKeyUsed: String?, vtKeyLabel: String?, vtDetections: Int) {
        // Clean results are never uploaded.
        val verdict = result.verdict
        if (verdict == "clean") return 

        try {
            val payload = buildJsonObject {
                put("fileName", result.fileName)
                put("confidence", result.confidence)
                put("isNew", result.isNew)
                put("reason", result.reason ?: "Sentinel Sovereign Audit")
                // Any verdict other than malware, including suspicious and error, is reported as
                // awaiting an admin verdict.
                put("action", if (verdict == "malware") "THREAT_NEUTRALIZED" else "PENDING_ADMIN_VERDICT")
                put("vtKeyUsed", vtKeyUsed)
                put("vtKeyLabel", vtKeyLabel)
                put("vtDetections", vtDetections)
            }
            val log = ScanLog(null, result.hash, verdict, payload)
            // Upload exceptions are swallowed, so scanning never fails because of logging.
            host.insertScanLog(log)
        } catch (e: Exception) {
            // Logging failures are ignored
        }
    }

    /** SOVEREIGN ERADICATION: Swarm-Optimized Quarantine & Hive Intercept */
    fun removeMalware(result: ScanResult): Boolean {
        // Returns true only when the file was deleted or already absent and the alert step did not
        // throw.
        val verdict = result.verdict
        if (verdict != "malware") return false // Only remove actual malware
        
        val file = File(result.filePath)
        // A failing existence check aborts before anything is touched.
        val exists = try {
            file.exists()
        } catch (e: Exception) {
            return false
        }
        // The archive's package is read before the file is deleted
        val ext = file.extension
        var packageName: String? = null
        // The extension is compared as is, so an upper-case APK extension gets no package name
        // here and relies on result.packageName.
        if (ext == "apk") {
            try {
                val pm = host.context.packageManager
                val info = pm.getPackageArchiveInfo(file.absolutePath, 0)
                packageName = info?.packageName
            } catch (e: Exception) {}
        }
        var success = false
        try {
            // 1. ADVANCED DATA OBLITERATION
            if (exists && file.exists()) {
                if (file.length() > 0) {
                    // If the delete below fails, the file is at least left empty.
                    file.writeBytes(ByteArray(0)) // Truncate before deleting
                }
                success = file.delete()
            } else {
                // A file that is already gone counts as removed
                success = true
            }
        } catch (e: Exception) {
            // Deletion failures leave success as it is
        }

        val fileName = result.fileName
        try {
            // 2. METADATA SURGERY (Cleanup)
            if (success) {
                removedCount++
                _removedCount.value = removedCount // Update reactive state
                repository.recordNeutralizedFile(fileName)
            }

            // 3. THREAT AWARENESS - runs whether or not the file still existed
            // Unified Identity
            val finalPkg = packageName ?: result.packageName

            // Without a package name, only a notification is shown.
            if (finalPkg == null) {
                AppUtils.showThreatNotification(host.context, result)
            } else {
                // Extract detection count for the overlay
                val reason = result.reason ?: ""
                // A reason like "Multi-Engine Consensus (7 detections). ..." gives "7" after the
                // substring steps, so the count is 7; the vault reason has no "(", so the whole
                // string fails to parse and gives 0.
                val detectionCount = if (reason.contains("Vault Match")) {
                    0 // Vault hit has no engine detections
                } else {
                    // Reads the count from the "(N detections)" part of the reason
                    reason.substringAfter("(").substringBefore(" detections").toIntOrNull() ?: 0
                }
                
                // A count of 0 selects the vault title, whichever stage produced the verdict.
                val threatTitle = if (detectionCount == 0) "Sentinel Vault Hit" else "Fusion Brain Detection"
                AppUtils.showInterceptActivity(host.context, fileName, finalPkg, detectionCount, threatTitle)
            }
        } catch (e: Exception) {
            // An exception while recording or alerting returns false even if the file was already
            // deleted.
            return false
        }
        
        return success
    }
}
