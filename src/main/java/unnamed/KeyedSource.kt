/*
 * Supplies entries through an iterator and derives a key from each entry.
 */
package unnamed

interface KeyedSource<T, out K> {

    /** 指定されたエントリーからキーを取得します */
    fun keyOf(entry: T): K
    fun sourceIterator(): Iterator<T>
}
