// Stand-in for the payment checkout (billing can't be had here): it answers unpaid unless a test called pay().
package unnamed

object Checkout {
    private var paid = false

    /** Only a test calls this: the next checkout is paid. */
    fun pay() { paid = true }

    /** Runs one checkout and answers whether it was paid. */
    fun open(): Boolean = paid.also { paid = false }
}
