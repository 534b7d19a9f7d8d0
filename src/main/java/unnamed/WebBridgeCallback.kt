package unnamed

/** The page's picture-upload requests that a home bridge takes beside BaseJsBridge. */
interface WebBridgeCallback {
    /**
     * Both arguments may be null.
     */
    fun setMessage(fn: String?, tr: String?)
    fun setMessageReg(fn: String?, tr: String?)
}
