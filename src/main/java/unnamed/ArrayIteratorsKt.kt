/*
 * Gives one iterator overload per primitive array type. Each wraps the array in the matching
 * ArrayIterator class and returns it as the typed primitive iterator, whose next calls yield
 * unboxed values.
 */
package unnamed

public fun iterator(array: ByteArray): ByteIterator = ByteArrayIterator(array)

public fun iterator(array: CharArray): CharIterator = CharArrayIterator(array)

public fun iterator(array: ShortArray): ShortIterator = ShortArrayIterator(array)

public fun iterator(array: IntArray): IntIterator = IntArrayIterator(array)

public fun iterator(array: LongArray): LongIterator = LongArrayIterator(array)

public fun iterator(array: FloatArray): FloatIterator = FloatArrayIterator(array)

public fun iterator(array: DoubleArray): DoubleIterator = DoubleArrayIterator(array)

public fun iterator(array: BooleanArray): BooleanIterator = BooleanArrayIterator(array)
