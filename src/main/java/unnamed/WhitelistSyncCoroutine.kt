/*
 * Adapts the service's whitelist sync into a coroutine body, so it can be launched in a scope with
 * the given scanner.
 */
package unnamed

import com.torsavex.sentinel.SentinelForegroundService

import kotlinx.coroutines.CoroutineScope

class WhitelistSyncCoroutine(val scanner: FileScanner, val service: SentinelForegroundService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Never returns normally.
        SentinelForegroundService.syncWhitelist(scanner, service)
    }
}
