package unnamed

/** Files scanned in one storage walk. */
class ScanCounter {
    /**
     * Starts at zero for each new counter, and nothing here resets it.
     */
    var count = 0
}
