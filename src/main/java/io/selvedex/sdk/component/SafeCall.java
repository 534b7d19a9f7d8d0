/*
 * Runs a supplier and turns any thrown Exception into an empty Optional.
 */
package io.selvedex.sdk.component;

public final class SafeCall<T> {
    private final ThrowingSupplier<? extends T> supplier;

    private SafeCall(ThrowingSupplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> Optional<? extends T> attempt(ThrowingSupplier<? extends T> supplier) {
        return new SafeCall<>(supplier).execute();
    }

    private Optional<T> execute() {
        try {
            // A supplier that returns null still yields of(null). Its ifPresent does nothing, the
            // same as empty.
            return Optional.of(supplier.get());
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
