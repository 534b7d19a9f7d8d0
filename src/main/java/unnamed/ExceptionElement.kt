/*
 * Carries a Throwable inside a coroutine context, found there through its companion Key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ExceptionElement(@JvmField val exception: Throwable) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ExceptionElement>
    override val key: CoroutineContext.Key<*> = Key
}
