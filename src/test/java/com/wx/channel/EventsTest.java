/*
 * Checks which analytics events reach Firebase Analytics and AppsFlyer by reading the lists from
 * FirebaseAnalytics.getLoggedEvents and AppsFlyerLib.getLoggedEvents. setUp clears both lists and
 * runs the game's AppsFlyer init and start, so each test begins from empty lists with tracking
 * started. The tests cover the four event types of submitRoleDate, the once-per-role
 * first-purchase event, when FlyerPlugins logs at all, and how price strings become revenue.
 */
package com.wx.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wx.channel.plugins.WXFlyerPlugins;
import com.wx.flyer.FlyerPlugins;
import com.wx.platform.model.SubmitData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        FirebaseAnalytics.getLoggedEvents().clear();
        AppsFlyerLib.getLoggedEvents().clear();
        // The game's AppsFlyer init and start.
        WXFlyerPlugins.getInstance().initApplication(act.getApplication(), "key");
        WXFlyerPlugins.getInstance().onCreateActivity(act, "key");
    }

    private static List<String> names(List<? extends Map.Entry<String, ?>> events) {
        // Streams the list while holding its lock, so the names are read in one piece.
        synchronized (events) {
            return events.stream().map(Map.Entry::getKey).collect(Collectors.toList());
        }
    }

    private static Map<String, Object> af(int i) {
        return AppsFlyerLib.getLoggedEvents().get(i).getValue();
    }

    @Test
    public void submitRoleDatePostsEachType() {
        // Types 0 to 3 in order, each carrying the level "7" as its last argument.
        for (int t = 0; t < 4; t++) Platform.getInstance().submitRoleDate(act, new SubmitData(t, "u", "r", "n", "7"));
        assertEquals(List.of("login", "createdRole", "level_up", "logoutRole"), names(FirebaseAnalytics.getLoggedEvents()));
        // Index 2 is the level-up event, and its bundle holds the level.
        assertEquals("7", FirebaseAnalytics.getLoggedEvents().get(2).getValue().getString("level"));
        assertEquals(List.of("af_login", "createdRole", "af_level_achieved", "logoutRole"), names(AppsFlyerLib.getLoggedEvents()));
        assertEquals("7", af(2).get("af_level"));
    }

    @Test
    public void gaFirstPurchaseOncePerRole() {
        // firstpurchase follows purchase only on a role's first order: once for r1, never for the
        // empty role and once for r2, so four purchases give six events.
        GAEventHelpers.onPurchase(act, "100", "o1", "r1", "n", "p");
        GAEventHelpers.onPurchase(act, "100", "o2", "r1", "n", "p");
        GAEventHelpers.onPurchase(act, "100", "o3", "", "n", "p");
        GAEventHelpers.onPurchase(act, "100", "o4", "r2", "n", "p");
        assertEquals(List.of("purchase", "firstpurchase", "purchase", "purchase", "purchase", "firstpurchase"),
                names(FirebaseAnalytics.getLoggedEvents()));
    }

    @Test
    public void flyerFirstPurchaseOnlyAfterSuccess() {
        FlyerPlugins fp = new FlyerPlugins();
        fp.initApplication(act.getApplication(), "k2");
        // Before start nothing is logged, and start with a key other than the init key also logs
        // nothing.
        fp.onPurchase(act, "o1", "100", "u1"); // not started: both events fail
        fp.start(act, "other");                  // key init was not given
        fp.onPurchase(act, "o2", "100", "u1");
        assertEquals(List.of(), names(AppsFlyerLib.getLoggedEvents()));
        // Only after start with the matching key: o3 still gets firstpurchase because the earlier
        // failures did not use it up, o4 for the same user gets purchase only, and the empty user
        // never gets firstpurchase.
        fp.start(act, "k2");
        fp.onPurchase(act, "o3", "100", "u1");
        fp.onPurchase(act, "o4", "100", "u1");
        fp.onPurchase(act, "o5", "100", "");
        assertEquals(List.of("af_purchase", "firstpurchase", "af_purchase", "af_purchase"), names(AppsFlyerLib.getLoggedEvents()));
    }

    @Test
    public void purchaseReachesFlyerAndBadPriceIsSwallowed() {
        EventsHelpers.onPurchase(act, "1999", "o9", "r9", "n", "p");
        assertEquals(List.of("af_purchase", "firstpurchase"), names(AppsFlyerLib.getLoggedEvents()));
        // The price string is divided by 100: "1999" becomes 19.99f and "500" becomes 5f.
        assertEquals(19.99f, af(0).get("af_revenue"));
        // The firstpurchase event carries the order id.
        assertEquals("o9", af(1).get("af_order_id"));
        EventsHelpers.initiatedCheckout(act, "500", "o8", "r9", "n", "p");
        assertEquals(5f, af(2).get("af_revenue"));
        assertEquals("o8", af(2).get("af_order_id"));
        // A price already written with a decimal point logs nothing, and no exception reaches the
        // test.
        WXFlyerPlugins.getInstance().onPurchase(act, "o7", "19.99", "r7");
        assertEquals(3, AppsFlyerLib.getLoggedEvents().size());
    }
}
