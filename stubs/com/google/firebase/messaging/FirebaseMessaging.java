// Stand-in for Firebase Cloud Messaging: answers this app's push token, generated once and kept
// for the process. Not the real SDK.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        // The token lasts only for this process, unlike the real SDK's, which persists across
        // launches.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Task.forResult(token);
    }
}
