package com.wx.platform.callback;

import java.util.Map;

/**
 * The game's listener, set once on WXControlCenter; every SDK result reaches the game through it.
 */
public interface WXPlatformCallback {
    void onInitSuccess();

    void onInitFailure(String msg);

    /**
     * uid is the SDK user (the bind uid for Google and Facebook logins); params carry the channel's login data.
     */
    void onLoginSuccess(String uid, Map<String, String> params);

    void onLoginFailure(String msg);

    void onLogoutSuccess();

    void onPaySuccess(String orderId);

    void onPayFailure(String msg, String orderId);

    void onTimeOver();
}
