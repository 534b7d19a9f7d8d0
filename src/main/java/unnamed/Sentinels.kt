/*
 * Holds three shared Symbol instances, each built with its own name.
 */
package unnamed

object Sentinels {
    @JvmField
    val NULL = Symbol("NULL")
    @JvmField
    val UNINITIALIZED = Symbol("UNINITIALIZED")
    @JvmField
    val DONE = Symbol("DONE")
}
