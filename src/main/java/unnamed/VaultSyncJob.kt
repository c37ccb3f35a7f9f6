/*
 * Keeps a local signature vault in step with the Hive: it restores the saved checkpoint and uid,
 * then repeatedly fetches the batch after them, stores it, saves the new checkpoint and hands the
 * batch to the service. The service's stopped flag marks the first full sync as done and picks the
 * status text.
 */
package unnamed

import com.torsavex.sentinel.SentinelForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class VaultSyncJob(
    private val scanner: FileScanner,
    private val service: SentinelForegroundService
) {
    suspend fun run(scope: CoroutineScope) {
        scanner.statusMessage = "🛰️ Connecting to Hive..."
        val vault = VaultDatabase.getInstance(service.applicationContext)
        val hive = HiveClient.getInstance(service.applicationContext)
        
        var serialCheckpoint = 0L
        var currentUid: String? = null
        
        try {
            val state = vault.getSyncState()
            // If reading or casting the state fails, the checkpoint stays 0 and the uid null, so
            // fetching starts from the beginning.
            serialCheckpoint = state.first as Long
            currentUid = state.second as String?
            if (vault.getSignatureCount() > 0) {
                // A vault that already holds signatures counts as synced, so the startup
                // notification is skipped.
                service.stopped.set(true)
            } else {
                service.updateNotification("Sovereign Shield", "Initializing Global Intelligence Pulse...", "Anchoring Vault")
            }
            scanner.statusMessage = "📄 Indexing Vault ($serialCheckpoint)..."
        } catch (e: Exception) {
            scanner.statusMessage = "⚠️ Vault Recovery: ${e.message}"
        }

        while (scope.isActive) {
            try {
                val count = withContext(Dispatchers.Default) { vault.getSignatureCount() }
                
                if (!service.stopped.get() && count == 0L) {
                    scanner.statusMessage = "📡 Searching for Sentinel Hive..."
                } else if (service.stopped.get()) {
                    scanner.statusMessage = "🛡️ Fortress Active ($count Entries)"
                } else {
                    scanner.statusMessage = "📥 Mirroring Hive Protocols ($count Entries)"
                }
                
                // The returned triple carries the batch, then the checkpoint and uid to continue
                // from.
                val response = hive.fetchSignatures(serialCheckpoint, currentUid, 2000)
                val batch = response.first
                
                if (batch.isNotEmpty()) {
                    withContext(Dispatchers.Default) { vault.insertSignatures(batch) }
                    // The checkpoint advances only after the insert succeeds; if the insert
                    // throws, fetching resumes from the old checkpoint after the 10-second wait.
                    serialCheckpoint = response.second
                    currentUid = response.third
                    withContext(Dispatchers.Default) { vault.saveSyncState(serialCheckpoint, currentUid) }
                    withContext(Dispatchers.Default) { vault.getSignatureCount() }
                    service.applySignatures(batch, scanner)
                    // More entries may be pending, so the next batch is fetched without waiting
                } else {
                    if (!service.stopped.get()) {
                        // Only the first empty batch sets the flag and shows the active
                        // notification; later ones just wait.
                        service.stopped.set(true)
                        service.updateNotification("SENTINEL SHIELD: ACTIVE", "Continuous Sovereign Protection is securing your data.", "Secure • Optimized")
                    }
                    delay(10000)
                }
            } catch (e: Exception) {
                delay(10000)
            }
        }
    }
}
