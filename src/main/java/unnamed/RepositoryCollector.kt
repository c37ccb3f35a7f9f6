/*
 * Passes the given scope straight to the repository's e call when invoked.
 */
package unnamed

class RepositoryCollector(private val repository: n6) {
    suspend operator fun invoke(scope: rC<*>) {
        repository.e(scope)
    }
}
