// Stand-in for the Kotlin runtime's pair, whose two values the app's Java and Kotlin read as fields.
package unnamed

data class LabelValue<out A, out B>(@JvmField val first: A, @JvmField val second: B)
