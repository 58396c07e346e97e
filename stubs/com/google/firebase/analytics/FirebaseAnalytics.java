// Stand-in for Firebase Analytics: keeps the user id and the events it is given, and answers an app
// instance id generated once per install (kept in the app's SharedPreferences). Not the real SDK.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static String userId;
    private static final List<String> events = new ArrayList<>();

    private Context context;

    public static final class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String METHOD = "method";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    public static final class Event {
        public static final String PURCHASE = "purchase";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // The event is only kept in a local list and never sent, unlike the real SDK, which
        // uploads it.
        events.add(name + " " + params);
    }

    /**
     * The property is dropped here; the real SDK attaches it to this user's later events.
     */
    public void setUserProperty(String name, String value) {
    }

    public void setUserId(String id) {
        userId = id;
        System.out.println("stub Firebase: setUserId " + id);
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("stub_firebase", Context.MODE_PRIVATE);
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).commit();
        }
        return Task.forResult(id);
    }

    /** Test hook: each event logged, as its name and its parameters. */
    public static List<String> getLoggedEvents() {
        return events;
    }

    /** Test hook: the last user id set. */
    public static String getUserIdSet() {
        return userId;
    }
}
