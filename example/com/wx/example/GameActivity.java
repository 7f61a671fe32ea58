/*
 * Drives one scripted pass through the SDK as a game would, where each success callback starts the
 * next step. play registers this activity as the platform callback, starts the AppsFlyer plugin,
 * sets the activity listener and inits with the server URL. Init success leads to login, and login
 * leads to two role events and a purchase. Every final outcome sets done, which ExampleRun polls
 * to stop driving the main looper; logout and time-over leave it unset.
 */
package com.wx.example;

import android.app.Activity;
import android.content.Intent;

import com.wx.channel.Platform;
import com.wx.channel.plugins.WXFlyerPlugins;
import com.wx.platform.callback.WXPlatformCallback;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.utils.PPermission;

import java.util.Map;

/**
 * The game's part: sets its listener, inits with the server's URL, forwards its results and plays.
 */
public class GameActivity extends Activity implements WXPlatformCallback {
    /** Set once the game has heard how its run ended. */
    public boolean done;

    /**
     * Order matters: the callback must be set before init, or WXControlCenter would drop the init
     * result for lack of a listener.
     */
    public void play(String serverUrl) {
        WXControlCenter.getInstance().setCallback(this);
        WXFlyerPlugins.getInstance().initApplication(getApplication(), "example-dev-key");
        WXFlyerPlugins.getInstance().onCreateActivity(this, "example-dev-key");
        Platform.getInstance().setActivityListener();
        // WXSDK.post prefixes the url entry to every path, and client_id is the Google sign-in
        // setting.
        Platform.getInstance().init(this, new WXSetting(true).put("url", serverUrl).put("client_id", "example-client"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PPermission sees the result before the activity listener, and both get the same
        // arguments unchanged.
        PPermission.getInstance().onActivityResult(this, requestCode, resultCode, data);
        WXControlCenter.getInstance().getActivityListener().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PPermission.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        WXControlCenter.getInstance().getActivityListener().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void onInitSuccess() {
        System.out.println("init success");
        Platform.getInstance().login(this);
    }

    public void onInitFailure(String msg) {
        System.out.println("init failed: " + msg);
        done = true;
    }

    public void onLoginSuccess(String uid, Map<String, String> params) {
        System.out.println("login success: uid " + uid + " " + params);
        // Type 1 is role creation and type 2 a level-up, per SubmitData; the role level travels as
        // a string.
        Platform.getInstance().submitRoleDate(this, new SubmitData(1, uid, "r1", "Hero", "1"));
        Platform.getInstance().submitRoleDate(this, new SubmitData(2, uid, "r1", "Hero", "2"));
        System.out.println("role events submitted");
        // A price of 199 hundredths is 1.99, and the empty last argument is the extra info.
        Platform.getInstance().pay(this, new WXPayInfo("cp-1", 199, "60 gems", "r1", "Hero", "s1", "gems60", ""));
    }

    public void onLoginFailure(String msg) {
        System.out.println("login failed: " + msg);
        done = true;
    }

    public void onLogoutSuccess() {
        System.out.println("logout success");
    }

    public void onPaySuccess(String orderId) {
        System.out.println("pay success: " + orderId);
        done = true;
    }

    public void onPayFailure(String msg, String orderId) {
        System.out.println("pay failed: " + msg + " (order " + orderId + ")");
        done = true;
    }

    public void onTimeOver() {
        System.out.println("time over");
    }
}
