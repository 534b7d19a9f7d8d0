/*
 * Collects a sequence's characters into a TreeSet, sorted with duplicates dropped.
 */
package unnamed

import java.util.SortedSet
import java.util.TreeSet

class CharSequenceUtils {
    companion object {
        @JvmStatic
        public fun CharSequence.toSortedSet(): SortedSet<Char> =
                toCollection(TreeSet<Char>())
    }
}
