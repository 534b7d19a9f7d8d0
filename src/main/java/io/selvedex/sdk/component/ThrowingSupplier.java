/*
 * Supplies a value for SafeCall and may throw ComponentHub.ComponentException.
 */
package io.selvedex.sdk.component;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws ComponentHub.ComponentException;
}
