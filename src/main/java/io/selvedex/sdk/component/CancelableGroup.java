/*
 * Collects Cancelable objects into one shared group so that a single cancel call reaches all of
 * them. PingScheduler and DailyFirstOpen add themselves from their constructors.
 */
package io.selvedex.sdk.component;

import java.util.ArrayList;
import java.util.List;

public final class CancelableGroup implements Cancelable {
    private List<Cancelable> children;

    private CancelableGroup() {
        this.children = new ArrayList<>();
    }

    public final void add(Cancelable child) {
        this.children.add(child);
    }

    @Override
    public final void cancel() {
        // Walks the children in the order they were added and skips null entries.
        for (Cancelable child : children) {
            if (child != null)
                child.cancel();
        }
    }

    public static final class SingletonHolder {

        private static final CancelableGroup INSTANCE = new CancelableGroup();

        public static CancelableGroup getInstance() {
            return INSTANCE;
        }
    }

}
