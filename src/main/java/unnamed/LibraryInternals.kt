/*
 * Gives package-level names to stdlib pieces: each array iterator function returns the array's own
 * iterator, the Random subclass draws every value from one java.util.Random, and the indexing
 * iterator wraps another iterator and counts the elements it hands out.
 */
package unnamed

import java.util.Random

// The stdlib and kotlinx.coroutines internals that the copied library files in this package name.

typealias KeySelector<T> = (T) -> Comparable<*>?

class Symbol(@JvmField val symbol: String) {
    // Prints the name in angle brackets, so symbol x shows as <x>.
    override fun toString(): String = "<$symbol>"
}

abstract class AbstractPlatformRandom : kotlin.random.Random() {
    abstract val impl: Random
    /**
     * Keeps the top bitCount bits of a 32-bit draw: for 8, ushr(24) gives 0..255 and (-8).shr(31)
     * is -1, an all-ones mask; for 0, ushr(32) shifts by 0 but the mask is 0, so the result is 0.
     */
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
    override fun nextInt(): Int = impl.nextInt()
}

internal class IndexingIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    /**
     * index++ yields the old value, so the first element gets index 0 and the count advances only
     * when next() is called.
     */
    override fun next(): IndexedValue<T> = IndexedValue(index++, iterator.next())
}

interface BaseContract

// The stdlib's own primitive array iterators, under the names ArrayIteratorsKt calls.
internal fun ByteArrayIterator(array: ByteArray): ByteIterator = array.iterator()
internal fun CharArrayIterator(array: CharArray): CharIterator = array.iterator()
internal fun ShortArrayIterator(array: ShortArray): ShortIterator = array.iterator()
internal fun IntArrayIterator(array: IntArray): IntIterator = array.iterator()
internal fun LongArrayIterator(array: LongArray): LongIterator = array.iterator()
internal fun FloatArrayIterator(array: FloatArray): FloatIterator = array.iterator()
internal fun DoubleArrayIterator(array: DoubleArray): DoubleIterator = array.iterator()
internal fun BooleanArrayIterator(array: BooleanArray): BooleanIterator = array.iterator()
