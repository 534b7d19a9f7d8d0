package unnamed

/** The outcome of the start-up remote config fetch. */
enum class RemoteConfigResult {
    RESULT_OK,
    RESULT_FAIL,
    /**
     * This is a separate outcome from RESULT_FAIL.
     */
    SERVER_CLOSE
}
