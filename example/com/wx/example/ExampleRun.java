package com.wx.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.wx.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game on Robolectric's Android against the game-server stand-in and runs until it is paid or refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws InterruptedException {
        GameServer server = GameServer.start();
        BillingClient.addProduct("gems60");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.play(server.url());
        for (int i = 0; i < 500 && !game.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
    }
}
