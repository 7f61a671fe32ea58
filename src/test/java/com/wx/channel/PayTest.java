package com.wx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.wx.TestSupport;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    // A fresh store selling "gem", then init and login as the game does.
    private static TestSupport start() {
        BillingClient.reset();
        BillingClient.addProduct("gem");
        TestSupport g = new TestSupport().init();
        Platform.getInstance().login(g.activity);
        g.awaitHeard("login ");
        return g;
    }

    private static void pay(TestSupport g, String cp, int price, String product) {
        Platform.getInstance().pay(g.activity, new WXPayInfo(cp, price, "Gems", "r1", "Hero", "s1", product, "x"));
    }

    private static void hear(TestSupport g, String what) {
        TestSupport.await(() -> g.heard.contains(what));
    }

    // Purchases the store still holds (not consumed).
    private static int owned(Activity a) {
        List<Purchase> got = new ArrayList<>();
        BillingClient.newBuilder(a).build().queryPurchasesAsync(BillingClient.SkuType.INAPP, (r, l) -> got.addAll(l));
        shadowOf(Looper.getMainLooper()).idle();
        return got.size();
    }

    @Test
    public void paidFlowIsCheckedConsumedAndReported() {
        TestSupport g = start();
        BillingClient.payNextFlow();
        pay(g, "cp-paid", 600, "gem");
        hear(g, "pay cp-paid");
        assertEquals(0, owned(g.activity));
        g.server.stop();
    }

    @Test
    public void failuresCarryMessageThenCpOrderId() {
        TestSupport g = start();
        pay(g, "cp-cancel", 600, "gem");    // unpaid flow: the user cancelled
        hear(g, "payFail 用户取消 cp-cancel");
        pay(g, "cp-unknown", 600, "nope");  // not in the store
        hear(g, "payFail fail... cp-unknown");
        pay(g, "cp-free", 0, "gem");        // the server refuses the order
        hear(g, "payFail money is not positive cp-free");
        assertFalse(g.heard.stream().anyMatch(h -> h.startsWith("pay ")));
        g.server.stop();
    }

    @Test
    public void refusedCheckKeepsPurchaseUntilInitRehandlesIt() {
        TestSupport g = start();
        BillingClient.payNextFlow();
        TestSupport other = new TestSupport();  // built first: building an activity runs the looper
        pay(g, "cp-pending", 600, "gem");
        // Re-init against another server before the check: it never issued the order and refuses it.
        other.init();
        hear(other, "payFail fail cp-pending");
        assertEquals(1, owned(g.activity));
        // Next init against the order's server: the owned purchase is checked, consumed and reported.
        WXControlCenter.getInstance().setCallback(g);
        Platform.getInstance().init(g.activity, new WXSetting(true).put("url", g.server.url()));
        hear(g, "pay cp-pending");
        assertEquals(0, owned(g.activity));
        assertFalse(other.heard.contains("pay cp-pending"));
        other.server.stop();
        g.server.stop();
    }
}
