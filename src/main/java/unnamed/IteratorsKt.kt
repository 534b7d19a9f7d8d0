package unnamed

/**
 * 이터레이터에서 각 요소에 대해 작업을 수행합니다.
 *
 * @param operation 각 요소에 대해 호출될 함수입니다.
 */
public inline fun <T> Iterator<T>.forEach(operation: (T) -> Unit): Unit {
    // Consumes the iterator, so it cannot be run a second time.
    for (element in this) operation(element)
}

/**
 *  이터레이터 요소를 값이 있는 인덱싱 값으로 반환합니다. 여기서 인덱스는 `0`에서 시작합니다.
 */
public fun <T> Iterator<T>.withIndex(): Iterator<IndexedValue<T>> = IndexingIterator(this)
