package com.wx.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void initAndLogin() throws Exception {
        GameServer server = GameServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        WXControlCenter.getInstance().setCallback(new com.wx.platform.callback.WXPlatformCallback() {
            public void onInitSuccess() { heard.add("init"); }
            public void onInitFailure(String msg) { heard.add("initfail " + msg); }
            public void onLoginSuccess(String uid, Map<String, String> params) { heard.add("login " + uid); }
            public void onLoginFailure(String msg) { heard.add("loginfail " + msg); }
            public void onLogoutSuccess() {}
            public void onPaySuccess(String orderId) {}
            public void onPayFailure(String msg, String orderId) {}
            public void onTimeOver() {}
        });
        Platform.getInstance().init(activity, new WXSetting(true).put("url", server.url()));
        Platform.getInstance().login(activity);
        for (int i = 0; i < 100 && heard.size() < 2; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println(heard);
        assertEquals("init", heard.get(0));
        assertTrue(heard.get(1).startsWith("login 1000"));
        server.stop();
    }
}
