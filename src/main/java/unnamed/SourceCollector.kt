/*
 * Forwards the value given on invocation directly to the source's i call.
 */
package unnamed

class SourceCollector(private val source: p6) {
    suspend operator fun invoke(value: Yh<*>) {
        source.i(value)
    }
}
