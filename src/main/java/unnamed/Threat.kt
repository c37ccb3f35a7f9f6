package unnamed

/** One entry of the screen's threat list: its name and its level. */
data class Threat(val name: String, val level: String)
