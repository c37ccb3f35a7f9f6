package unnamed

class InitialRefresher(private val repository: FileScanner) {
    /**
     * refresh is called on the scanner's inner repository, not on the scanner itself.
     */
    suspend operator fun invoke() {
        repository.repository.refresh()
    }
}
