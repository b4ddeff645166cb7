/*
 * Stand-in for the JPush (Jiguang push) Android SDK class cn.jpush.android.api.JPushInterface.
 * No registry here serves that SDK, and there is no push server to talk to: this class keeps what the
 * app tells it (alias, tags, badge number) in memory, in this process only.
 * getAlias(), getTags(), getBadgeNumber(), isInitialized() and isDebugMode() are this stand-in's own
 * read-back methods (the SDK has none of them); tests read the state through them.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static int badgeNumber;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    /** Binds the alias to this device; the sequence number only tags the (absent) result callback. */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** Replaces the device's tags with the given set. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    /** Removes the given tags; other tags stay. */
    public static synchronized void deleteTags(Context context, int sequence, Set<String> removed) {
        if (removed != null) {
            tags.removeAll(removed);
        }
    }

    public static synchronized void setBadgeNumber(Context context, int num) {
        badgeNumber = num;
    }

    // ---- the stand-in's own read-back methods ----

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    public static synchronized int getBadgeNumber() {
        return badgeNumber;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean isDebugMode() {
        return debugMode;
    }
}
