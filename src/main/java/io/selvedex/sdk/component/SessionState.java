package io.selvedex.sdk.component;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide session flags; attributes starts null until something assigns it.
 */
public final class SessionState {
    public AtomicBoolean ready;
    public Map<String, Object> attributes;

    private SessionState() {
        // Starts not ready; callers flip it atomically.
        this.ready = new AtomicBoolean(false);
    }

    public static final class SingletonHolder {

        private static final SessionState INSTANCE = new SessionState();

        public static SessionState getInstance() {
            return INSTANCE;
        }
    }

}
