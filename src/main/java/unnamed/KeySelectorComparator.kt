/*
 * Orders values by comparing the keys keySelector extracts from them.
 */
package unnamed

import java.util.Comparator

class KeySelectorComparator<T>(private val keySelector: KeySelector<T>) : Comparator<T>{
    override fun compare(a: T, b: T) = compareValues(keySelector(a), keySelector(b))
}
