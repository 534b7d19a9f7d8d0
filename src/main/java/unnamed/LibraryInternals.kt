package unnamed

import java.util.Random

// The stdlib and kotlinx.coroutines internals that the copied library files in this package name.

typealias KeySelector<T> = (T) -> Comparable<*>?

class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}

abstract class AbstractPlatformRandom : kotlin.random.Random() {
    abstract val impl: Random
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
    override fun nextInt(): Int = impl.nextInt()
}

internal class IndexingIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): IndexedValue<T> = IndexedValue(index++, iterator.next())
}

interface BaseContract

internal class ByteArrayIterator(private val a: ByteArray) : ByteIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextByte() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class CharArrayIterator(private val a: CharArray) : CharIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextChar() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class ShortArrayIterator(private val a: ShortArray) : ShortIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextShort() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class IntArrayIterator(private val a: IntArray) : IntIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextInt() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class LongArrayIterator(private val a: LongArray) : LongIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextLong() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class FloatArrayIterator(private val a: FloatArray) : FloatIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextFloat() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class DoubleArrayIterator(private val a: DoubleArray) : DoubleIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextDouble() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
internal class BooleanArrayIterator(private val a: BooleanArray) : BooleanIterator() {
    private var i = 0
    override fun hasNext() = i < a.size
    override fun nextBoolean() = if (i < a.size) a[i++] else throw NoSuchElementException(i.toString())
}
