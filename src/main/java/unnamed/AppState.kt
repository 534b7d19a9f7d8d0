package unnamed

/**
 * A plain static flag. Nothing in this object resets it.
 */
object AppState {
    /** Set when the event popup (not of type POPUP) is closed with its right button. */
    @JvmField
    var APP_FINISH = false
}
