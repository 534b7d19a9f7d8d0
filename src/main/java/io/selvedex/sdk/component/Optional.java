/*
 * A minimal holder for a value that may be absent. of wraps a value, and empty returns one shared
 * instance whose value is null, so its ifPresent skips the observer.
 */
package io.selvedex.sdk.component;

public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>();
    private final T value;

    private Optional() {
        this.value = null;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    private Optional(T value) {
        this.value = value;
    }

    public final void ifPresent(IObserver<? super T> observer) {
        if (value != null)
            observer.update(value);
    }

}
