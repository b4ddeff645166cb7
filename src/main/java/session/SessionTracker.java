package session;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per owner key (such as a screen's hashCode), the type of the session data it works with.
 */
public class SessionTracker {

    private static final SessionTracker instance = new SessionTracker();

    private final Map<Integer, TypeHolder<?>> sessions = new HashMap<>();

    public static SessionTracker getInstance() {
        return instance;
    }

    /**
     * A second registration under the same key replaces the first.
     */
    public void register(int key, TypeHolder<?> holder) {
        sessions.put(key, holder);
    }
}
