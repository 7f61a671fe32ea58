/*
 * Exercises three pieces of the channel layer under Robolectric. A messaging service is started
 * with two intents, and its log lines are compared. A reflection helper reads, writes and invokes
 * private members of a small nested class. A device-id singleton's OAID must appear and then stay
 * the same across two refreshes, so the third test depends on what the singleton keeps between
 * loop passes.
 */
package com.wx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.wx.TestSupport;
import com.wx.channel.services.WXMessagingService;
import com.wx.channel.utils.WXReflectUtil;
import com.wx.common.tools.Utils;
import com.wx.miit.WXMiitmdid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Test
    public void messagingServiceLogsTokenAndMessage() {
        ServiceController<WXMessagingService> c = Robolectric.buildService(WXMessagingService.class).create();
        // The first intent carries a new token and the second a received message; start ids 1 and
        // 2 keep the two commands apart.
        c.withIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1")).startCommand(0, 1);
        c.withIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("k", "v")).startCommand(0, 2);
        // skip(1) drops the tag's first log line, so only the lines written for the two intents
        // are compared.
        assertEquals("[onNewToken... token ===> t1, ignore errror: onMessageReceived...]",
                ShadowLog.getLogsForTag(WXMessagingService.TAG).stream().skip(1).map(l -> l.msg)
                        .collect(Collectors.toList()).toString());
    }

    /**
     * All members are private, so the helper can reach them only by name through reflection.
     */
    static class Target {
        private String name = "a";

        private String join(String s, Integer n) { return name + s + n; }

        private int twice(int n) { return 2 * n; }
    }

    @Test
    public void reflectUtilFieldsAndMethods() throws Exception {
        Target t = new Target();
        assertEquals("a", WXReflectUtil.getField(Target.class, t, "name"));
        WXReflectUtil.setField(Target.class.getName(), t, "name", "b");
        assertEquals("b", t.name);
        // invokeMethod picks the method from the argument values; "x" and a boxed 3 match
        // join(String, Integer), giving "b" + "x" + 3 = "bx3" after the rename above.
        assertEquals("bx3", WXReflectUtil.invokeMethod(Target.class, t, "join", "x", 3));
        // invoke takes explicit parameter types, so int.class reaches twice(int): 2 * 4 = 8.
        assertEquals(8, WXReflectUtil.invoke(Target.class, t, "twice", new Class[]{int.class}, 4));
        // Without explicit types the 4 is boxed to Integer, which does not match twice(int), so
        // the call yields null.
        assertNull(WXReflectUtil.invokeMethod(Target.class, t, "twice", 4));
    }

    @Test
    public void oaidArrivesAndIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        WXMiitmdid m = WXMiitmdid.getInstance();
        String id = null;
        for (int i = 0; i < 2; i++) {
            // Each pass forces gaid back to "0" before setDeviceId, and the wait then polls until
            // the OAID differs from "0".
            WXReflectUtil.setField(WXMiitmdid.class, m, "gaid", "0");
            m.setDeviceId(app);
            TestSupport.await(() -> !"0".equals(new Utils().getOAID()));
            // On the second pass the OAID must equal the one read on the first.
            if (id != null) assertEquals(id, new Utils().getOAID());
            id = new Utils().getOAID();
        }
    }
}
