package com.wx.channel;

import static org.junit.Assert.assertTrue;

import com.wx.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    @Test
    public void initThenAutoLoginThroughServer() {
        TestSupport game = new TestSupport().init();
        Platform.getInstance().login(game.activity);
        assertTrue(game.awaitHeard("login ").startsWith("login 10001"));
        assertTrue(game.heard.get(0).equals("init"));
        game.server.stop();
    }
}
