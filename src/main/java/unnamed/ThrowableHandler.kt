package unnamed

/**
 * A one-argument function, with a separate abstract overload that takes a Throwable.
 */
abstract class ThrowableHandler : (Any?) -> Any? {
    abstract override fun invoke(value: Any?): Any?

    abstract operator fun invoke(value: Throwable?)
}
