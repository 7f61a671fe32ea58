package com.wx.channel;

import android.app.Activity;

import com.wx.channel.plugins.WXFlyerPlugins;

/**
 * Hands each game event to Firebase Analytics (GAEventHelpers) and to AppsFlyer (WXFlyerPlugins).
 */
public class EventsHelpers {

    /**
     * AppsFlyer's init and start are the game's calls, so activation goes to Firebase only.
     */
    public static void active(Activity activity) {
        GAEventHelpers.active(activity);
    }

    public static void login(Activity activity, String sdkUid, String roleId, String roleName) {
        GAEventHelpers.login(activity);
        WXFlyerPlugins.getInstance().login(activity);
    }

    public static void createRole(Activity activity, String sdkUid, String roleId, String roleName) {
        GAEventHelpers.createRole(activity);
        WXFlyerPlugins.getInstance().createdRole(activity);
    }

    public static void upgrade(Activity activity, String level, String sdkUid, String roleId, String roleName) {
        GAEventHelpers.upgrade(activity, level);
        WXFlyerPlugins.getInstance().upgrade(activity, level);
    }

    public static void logout(Activity activity) {
        GAEventHelpers.logout(activity);
        WXFlyerPlugins.getInstance().logout(activity);
    }

    /**
     * The price is in hundredths; FlyerPlugins reads the order id before the price.
     */
    public static void initiatedCheckout(Activity activity, String price, String orderId, String roleId,
                                         String roleName, String productId) {
        GAEventHelpers.initiatedCheckout(activity, price, orderId, roleId, roleName, productId);
        WXFlyerPlugins.getInstance().initiatedCheckout(activity, orderId, price);
    }

    /**
     * FlyerPlugins reads the order id, the price, then the role as openid for its first purchase.
     */
    public static void onPurchase(Activity activity, String price, String orderId, String roleId,
                                  String roleName, String productId) {
        GAEventHelpers.onPurchase(activity, price, orderId, roleId, roleName, productId);
        WXFlyerPlugins.getInstance().onPurchase(activity, orderId, price, roleId);
    }
}
