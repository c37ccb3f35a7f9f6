/*
 * Suspends until the scanner's repository has finished its refresh.
 */
package unnamed

class InitialRefresher(private val scanner: FileScanner) {
    suspend operator fun invoke() {
        scanner.repository.refresh()
    }
}
