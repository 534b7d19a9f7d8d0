package unnamed

/** A page command or deep link read as "KEY=VALUE&KEY=VALUE". */
interface QueryParameters {
    /** The value of [name], or null when the command does not hold it. */
    fun queryParameters(name: String): String?
}
