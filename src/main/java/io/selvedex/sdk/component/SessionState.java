package io.selvedex.sdk.component;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide session flags; pendingPushOpenProperties starts null until something assigns it.
 */
public final class SessionState {
    public AtomicBoolean hasPendingPushOpen;
    public Map<String, Object> pendingPushOpenProperties;

    private SessionState() {
        // Starts with no push open pending; callers flip it atomically.
        this.hasPendingPushOpen = new AtomicBoolean(false);
    }

    public static final class SingletonHolder {

        private static final SessionState INSTANCE = new SessionState();

        public static SessionState getInstance() {
            return INSTANCE;
        }
    }

}
