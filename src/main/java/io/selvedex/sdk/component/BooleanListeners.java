/*
 * Holds one process-wide list of Boolean observers. The list starts empty when the holder class
 * first initializes, and callers read and change the public list directly.
 */
package io.selvedex.sdk.component;

import java.util.ArrayList;
import java.util.List;

public final class BooleanListeners {
    public List<IObserver<Boolean>> observers;

    private BooleanListeners() {
        observers = new ArrayList<>();
    }

    public static final class SingletonHolder {
        private static final BooleanListeners INSTANCE = new BooleanListeners();

        public static BooleanListeners getInstance() {
            return INSTANCE;
        }
    }
}
