// Stand-in for Firebase Crashlytics (crash reports): keeps the exceptions, user id, custom keys and
// log lines it is given and reports each recorded exception. Not the real SDK.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private static final List<Throwable> exceptions = new ArrayList<>();
    private static final Map<String, String> customKeys = new HashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        StackTraceElement[] stack = throwable.getStackTrace();
        System.out.println("stub Crashlytics: recordException " + throwable.getMessage() + " "
                + (stack.length > 0 ? stack[0] : ""));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        synchronized (logs) {
            logs.add(message);
        }
    }

    /** Test hook: the exceptions recorded so far. */
    public static List<Throwable> getRecordedExceptions() {
        return exceptions;
    }

    /** Test hook: the custom keys set so far. */
    public static Map<String, String> getCustomKeys() {
        return customKeys;
    }

    /** Test hook: the log lines kept so far. */
    public static List<String> getLogs() {
        return logs;
    }

    /** Test hook: the last user id set. */
    public static String getUserIdSet() {
        return userId;
    }
}
