// Stand-in for Firebase Analytics: logs each event with its parameters and keeps it (name, bundle) for tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.*;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Map.Entry<String, Bundle>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
        EVENTS.add(new AbstractMap.SimpleEntry<>(name, params));
    }

    // Posted events, oldest first; the live list, so a test may clear it.
    public static List<Map.Entry<String, Bundle>> getLoggedEvents() {
        return EVENTS;
    }
}
