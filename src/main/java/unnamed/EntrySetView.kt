/*
 * Presents a MapBuilder's entries as a set view. Size, iteration, membership and removal all go
 * straight to the backing builder, so a removal through the view changes the map. Adding entries
 * throws UnsupportedOperationException. Bulk removeAll and retainAll first call checkIsMutable on
 * the builder, then defer to the inherited implementation.
 */
package unnamed

import kotlin.collections.Map.Entry

/**
 * Entry set view backed by a [MapBuilder].
 */
internal class EntrySetView<K, V>(val backing: MapBuilder<K, V>) : AbstractEntrySet<Entry<K, V>, K, V>() {
    override val size: Int get() = backing.size
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun iterator() = backing.entriesIterator()
    override fun remove(element: Entry<K, V>) = backing.removeEntry(element)
    override fun clear() = backing.clear()
    override fun containsAll(elements: Collection<Entry<K, V>>) = backing.containsAllEntries(elements)
    override fun add(element: Entry<K, V>): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<Entry<K, V>>): Boolean = throw UnsupportedOperationException()
    override fun containsEntry(element: Entry<K, V>): Boolean = backing.containsEntry(element)
    override fun removeAll(elements: Collection<Entry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Entry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
