package com.wx.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings the game hands to Platform.init: "client_id" (Google sign-in) and "url" (the game server's base URL).
 */
public class WXSetting {
    private final boolean successful;
    private final Map<String, String> values = new HashMap<>();

    public WXSetting(boolean successful) {
        this.successful = successful;
    }

    public WXSetting put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * "" for a key that was not set.
     */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
