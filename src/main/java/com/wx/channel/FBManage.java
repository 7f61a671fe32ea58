/*
 * Runs Facebook login through a single CallbackManager and turns its outcome into the SDK's login
 * result. login registers a callback and opens the Facebook login, but the answer arrives only
 * after the host forwards its activity result into onActivityResult. On success the PSDKHelper
 * flags mark Facebook as the login source, and WXControlCenter.onLoginNew records the user and
 * tells the game. Cancel and error go to onLoginFailure with a localized message.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.wx.common.tools.LogTools;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.utils.PTools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook login, the twin of GPManage. Its CallbackManager also carries share results.
 */
public class FBManage {

    private static final String TAG = "wx_FBManage";

    private static FBManage sInstance;

    /**
     * Created once with the singleton, so every login and share result goes through the same
     * manager.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    private FBManage() {
    }

    public static synchronized FBManage getInstance() {
        if (sInstance == null) {
            sInstance = new FBManage();
        }
        return sInstance;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void login(final Activity activity) {
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The Facebook user id serves as both the bind uid and the other uid below.
                String userId = result.getAccessToken().getUserId();
                LogTools.e(TAG, "login onSuccess: " + userId);
                // Facebook becomes the only active login source, as Google does in Platform.
                PSDKHelper.hadLoginFB = true;
                PSDKHelper.hadLoginGG = false;
                PSDKHelper.isAccount = false;
                PSDKHelper.isVisitor = false;
                PSDKHelper.bindUid = userId;

                Map<String, String> params = new HashMap<String, String>();
                // These params reach the game unchanged in onLoginSuccess: the access token plus a
                // fixed version and channel id.
                params.put("access_token", result.getAccessToken().getToken());
                params.put("version", "1.2.0");
                params.put("wxchannelid", "247");
                WXControlCenter.getInstance().onLoginNew(userId, userId, params, null);
            }

            @Override
            public void onCancel() {
                LogTools.e(TAG, "login onCancel");
                WXControlCenter.getInstance().onLoginFailure(PTools.getResString(activity, "p_c_user_cancel"));
            }

            @Override
            public void onError(FacebookException error) {
                LogTools.e(TAG, "login onError: " + error.getMessage());
                // The localized failure text and the SDK's message are joined with ": ".
                WXControlCenter.getInstance().onLoginFailure(
                        PTools.getResString(activity, "p_c_login_fail") + ": " + error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void logout(Activity activity) {
        // Signs out of Facebook only; the PSDKHelper flags stay as they were and no logout
        // callback is sent.
        LoginManager.getInstance().logOut();
    }

    /**
     * The host activity's forwarded result; login and share results both go through here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
