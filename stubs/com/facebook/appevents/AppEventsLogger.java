// Stand-in for the Facebook SDK (sign-in and sharing service): the app-events logger. Keeps the
// events it is given and reports them. Not the real SDK.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    private static final List<Event> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(new Event(eventName, valueToSum, parameters));
    }

    public void logEvent(String eventName) {
        log(new Event(eventName, null, null));
    }

    private static void log(Event event) {
        // Kept in memory and printed, whereas the real logger batches events and sends them to
        // Facebook.
        events.add(event);
        Map<String, Object> params = new TreeMap<>();
        if (event.params != null) {
            for (String key : event.params.keySet()) {
                params.put(key, event.params.get(key));
            }
        }
        System.out.println("stub Facebook: event " + event.name + " " + event.value + " " + params);
    }

    /** Every event logged so far, oldest first (the live list: a test may clear it). */
    public static List<Event> getLoggedEvents() {
        return events;
    }

    public static class Event {
        public final String name;
        /** null when the event was logged without a value. */
        public final Double value;
        /** null when the event was logged without parameters. */
        public final Bundle params;

        Event(String name, Double value, Bundle params) {
            this.name = name;
            this.value = value;
            this.params = params;
        }
    }
}
