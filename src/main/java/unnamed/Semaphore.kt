package unnamed

/**
 * Permit gate for coroutines: acquire suspends instead of blocking, and tryAcquire never waits.
 */
interface Semaphore {

    /**
     * Acquires a permit, suspending until one is available.
     */
    suspend fun acquire()

    /**
     * Gets the current number of available permits.
     */
    fun getAvailablePermits(): Int

    /**
     * Releases a permit, returning it to the semaphore.
     */
    fun release()

    /**
     * Acquires a permit only if one is available at the time of invocation.
     *
     * @return `true` if a permit was acquired and `false`
     * otherwise
     */
    fun tryAcquire(): Boolean

}
