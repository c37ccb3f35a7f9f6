package unnamed

object LongParser {
    /** The number the text holds, or null when it holds none. */
    @JvmStatic
    fun parseLong(text: String?): Long? = text?.toLongOrNull()
}
