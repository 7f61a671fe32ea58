/*
 * Singleton relay between the SDK's internals and the game. Each on... method forwards to the one
 * WXPlatformCallback if it is set, and drops the result silently otherwise. It also holds the
 * activity listener that the host activity forwards to. getInfant fetches today's play time for
 * the logged-in user and starts the minor-protection timer from the reply.
 */
package com.wx.platform.control;

import com.wx.common.tools.LogTools;
import com.wx.download.MinorProtectionManager;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXPlatformCallback;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.UserEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands every SDK result to the game's WXPlatformCallback and keeps the activity listener.
 */
public class WXControlCenter {
    private static final String TAG = "WXControlCenter";
    private static WXControlCenter instance;

    /**
     * One listener at a time; setCallback replaces the previous one.
     */
    private WXPlatformCallback callback;
    private WXActivityListener activityListener;

    public static synchronized WXControlCenter getInstance() {
        if (instance == null) {
            instance = new WXControlCenter();
        }
        return instance;
    }

    public void setCallback(WXPlatformCallback callback) {
        this.callback = callback;
    }

    /**
     * Package-private; WXCallCenter uses it to deliver onTimeOver.
     */
    WXPlatformCallback getCallback() {
        return callback;
    }

    public void setActivityListener(WXActivityListener listener) {
        this.activityListener = listener;
    }

    public WXActivityListener getActivityListener() {
        return activityListener;
    }

    public void onInitSuccess() {
        if (callback != null) callback.onInitSuccess();
    }

    public void onInitFailure(String msg) {
        if (callback != null) callback.onInitFailure(msg);
    }

    /**
     * The SDK's own login; WXSDK has already recorded the user.
     */
    public void onWxLogin(String uid, String account, String sessionid, Map<String, String> params) {
        LogTools.e(TAG, "onWxLogin ===> " + uid + " " + account);
        if (callback != null) callback.onLoginSuccess(uid, params);
    }

    /**
     * Google or Facebook login: the bind uid becomes the logged-in user.
     */
    public void onLoginNew(String bindUid, String otherUid, Map<String, String> params, String extra) {
        LogTools.e(TAG, "onLoginNew ===> " + bindUid + " " + otherUid);
        // Records the bind uid as the user's uid and the other uid as its account, with an empty
        // session and id card, so getInfant and WXSDK.pay use this user afterwards.
        PSDKHelper.setNowLoginUser(new UserEntity(bindUid, otherUid, "", ""));
        // The game sees the bind uid as its uid; FBManage passes the Facebook id for both.
        if (callback != null) callback.onLoginSuccess(bindUid, params);
    }

    public void onLoginFailure(String msg) {
        if (callback != null) callback.onLoginFailure(msg);
    }

    public void onLogoutSuccess() {
        if (callback != null) callback.onLogoutSuccess();
    }

    public void onPaySuccess(String orderId) {
        if (callback != null) callback.onPaySuccess(orderId);
    }

    public void onPayFailure(String msg, String orderId) {
        if (callback != null) callback.onPayFailure(msg, orderId);
    }

    /**
     * Asks the server for the logged-in user's play time left today and starts the minor-protection timer.
     */
    public void getInfant(String type, String extra) {
        UserEntity user = PSDKHelper.getNowLoginUser();
        // Without a logged-in user no request is sent and no timer starts.
        if (user == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("type", type);
        params.put("extra", extra);
        WXSDK.post("/infant", params, new PCallBack<HttpStatus>() {
            @Override
            public void onSuccess(HttpStatus status) {
                // A failed request also lands here as result -1, so it too leaves the timer
                // unstarted.
                if (status.getResult() != 0) {
                    LogTools.e(TAG, "getInfant failed: " + status.getMsg());
                    return;
                }
                JSONObject data = status.getData();
                // Missing keys read as 0 and empty strings, through optInt and optString.
                MinorProtectionManager.getInstance().startTimer(data.optInt("time"), data.optInt("threshold"),
                        data.optString("tick_message"), data.optString("finish_message"));
            }

            // Nothing to do before the request.
            @Override
            public void onRequestBefore() {
            }
        });
    }
}
