// Stand-in for AppsFlyer's AppsFlyerLib: start must name the key init was given, events need a successful
// start. Listeners are answered synchronously on the caller's thread; sent events are kept for tests.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.*;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<Map.Entry<String, Map<String, Object>>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private volatile String initKey;
    private volatile boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    // A new init replaces the key and needs a new start; the conversion listener is unused.
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        initKey = devKey;
        started = false;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        started = devKey != null && devKey.equals(initKey);
        if (started) listener.onSuccess();
        else listener.onError(41, "unknown dev key " + devKey);
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (!started) {
            listener.onError(40, "not started");
            return;
        }
        Log.i("AppsFlyerLib", "event " + name + " " + values);
        EVENTS.add(new AbstractMap.SimpleEntry<>(name, values == null ? null : new HashMap<>(values)));
        listener.onSuccess();
    }

    // Sent events (name, copy of values), oldest first; the live list, so a test may clear it.
    public static List<Map.Entry<String, Map<String, Object>>> getLoggedEvents() {
        return EVENTS;
    }
}
