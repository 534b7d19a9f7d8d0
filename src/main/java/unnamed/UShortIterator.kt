package unnamed

/**
 * An iterator over a collection or another entity that can be represented as a sequence of elements.
 * Allows to sequentially access the elements.
 */
@ExperimentalUnsignedTypes
public abstract class UShortIterator : Iterator<UShort> {
    /**
     * Final so that boxed iteration always goes through nextUShort, which subclasses implement.
     */
    override final fun next() = nextUShort()

    /** Returns the next element in the iteration. */
    public abstract fun nextUShort(): UShort
}
