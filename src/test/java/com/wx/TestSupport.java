package com.wx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wx.channel.Platform;
import com.wx.platform.callback.WXPlatformCallback;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.server.GameServer;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's part in tests: an activity, the game listener recording what it hears, and the server stand-in.
 */
public class TestSupport implements WXPlatformCallback {
    public final List<String> heard = new CopyOnWriteArrayList<>();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public GameServer server;

    /** Registers as the game's listener and inits Platform against a fresh server stand-in. */
    public TestSupport init() {
        server = GameServer.start();
        WXControlCenter.getInstance().setCallback(this);
        Platform.getInstance().init(activity, new WXSetting(true).put("url", server.url()).put("client_id", "cid"));
        return this;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds, or fails after 15 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met");
    }

    /** Waits until the game has heard something starting with prefix, and returns it. */
    public String awaitHeard(String prefix) {
        await(() -> heard.stream().anyMatch(h -> h.startsWith(prefix)));
        return heard.stream().filter(h -> h.startsWith(prefix)).findFirst().get();
    }

    public void onInitSuccess() { heard.add("init"); }
    public void onInitFailure(String msg) { heard.add("initFail " + msg); }
    public void onLoginSuccess(String uid, Map<String, String> params) { heard.add("login " + uid + " " + params); }
    public void onLoginFailure(String msg) { heard.add("loginFail " + msg); }
    public void onLogoutSuccess() { heard.add("logout"); }
    public void onPaySuccess(String orderId) { heard.add("pay " + orderId); }
    public void onPayFailure(String msg, String orderId) { heard.add("payFail " + msg + " " + orderId); }
    public void onTimeOver() { heard.add("timeOver"); }
}
