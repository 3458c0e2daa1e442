// Stand-in for the Facebook SDK's FacebookSdk: remembers that the SDK was initialised and which
// logging behaviours were switched on. Nothing is sent anywhere.
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {

    private static volatile boolean initialized;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }
}
