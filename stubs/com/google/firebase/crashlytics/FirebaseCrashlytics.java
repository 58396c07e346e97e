// Stand-in for Firebase Crashlytics (crash reports): keeps and reports each recorded exception.
// Not the real SDK.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private static final List<Throwable> exceptions = new ArrayList<>();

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

    /**
     * setUserId, setCustomKey and log keep nothing here; the real SDK attaches them to later crash
     * reports.
     */
    public void setUserId(String id) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void log(String message) {
    }

    /** Test hook: the exceptions recorded so far. */
    public static List<Throwable> getRecordedExceptions() {
        return exceptions;
    }
}
