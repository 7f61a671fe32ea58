// Stand-in for Firebase Messaging's RemoteMessage: its data is the string extras of the message intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        if (bundle == null) return data;
        for (String key : bundle.keySet()) {
            if (bundle.getString(key) != null) data.put(key, bundle.getString(key));
        }
        return data;
    }
}
