/*
 * Hands this scanner and service to SentinelForegroundService.startMonitoring, suspending until it
 * returns.
 */
package unnamed

import com.torsavex.sentinel.SentinelForegroundService

class ServiceStarter(private val service: SentinelForegroundService, private val scanner: FileScanner) {
    suspend operator fun invoke() {
        SentinelForegroundService.startMonitoring(scanner, service)
    }
}
