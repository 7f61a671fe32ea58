/*
 * Holds process-wide login state for the SDK. Static fields hold the login flags and the current
 * user. A lazily created singleton holds the exit listener and the minor-protection flag.
 * certificationForTimer posts the uid and status to the server's /certification path through
 * WXSDK.post, and it passes both callback events on to the caller when a callback is given.
 */
package com.wx.sdk.common;

import android.app.Activity;

import com.wx.channel.Platform;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Login state shared across the SDK.
 */
public class PSDKHelper {
    /**
     * Static, so these flags outlive any single init in the same process, and tests set and read
     * them directly.
     */
    public static boolean hadLoginGG;
    public static boolean hadLoginFB;
    public static boolean isAccount;
    public static boolean isVisitor;
    public static String bindUid = "";

    private static PSDKHelper instance;
    /**
     * Static rather than on the singleton, so it can be read without first creating an instance.
     */
    private static UserEntity nowLoginUser;

    /**
     * When set, the minor-protection timer keeps running while the game is paused.
     */
    public boolean continueInfant = false;
    private PExitListener exitListener;

    /**
     * Synchronized, so threads that race on the first call still share one instance; the static
     * fields are not guarded by this lock.
     */
    public static synchronized PSDKHelper getInstance() {
        if (instance == null) {
            instance = new PSDKHelper();
        }
        return instance;
    }

    /**
     * Delegates to Platform, so it returns whatever activity Platform currently holds.
     */
    public static Activity getActivity() {
        return Platform.getInstance().getActivity();
    }

    public static UserEntity getNowLoginUser() {
        return nowLoginUser;
    }

    public static void setNowLoginUser(UserEntity user) {
        nowLoginUser = user;
    }

    public PExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(PExitListener listener) {
        exitListener = listener;
    }

    /**
     * Reports the user's certification status to the server; callback may be null.
     */
    public void certificationForTimer(String uid, String status, final PCallBack<HttpStatus> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("status", status);
        // The wrapper lets a null callback be passed in: each event is forwarded only when a
        // callback exists.
        WXSDK.post("/certification", params, new PCallBack<HttpStatus>() {
            @Override
            public void onSuccess(HttpStatus httpStatus) {
                if (callback != null) callback.onSuccess(httpStatus);
            }

            @Override
            public void onRequestBefore() {
                if (callback != null) callback.onRequestBefore();
            }
        });
    }
}
