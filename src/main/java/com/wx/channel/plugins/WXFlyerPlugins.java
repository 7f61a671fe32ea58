/*
 * Forwards lifecycle and analytics events to com.wx.flyer.FlyerPlugins by reflection through
 * WXReflectUtil. Each public method builds a parameter-type array and a matching value array,
 * creates a fresh FlyerPlugins with newInstance, and invokes the method named by one of the
 * constants. Any exception, whether from instantiation, lookup or the target method, is caught and
 * logged, so reporting an event never fails the caller. The object is a lazily created singleton
 * with no state of its own.
 */
package com.wx.channel.plugins;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.wx.channel.utils.WXReflectUtil;
import com.wx.common.tools.LogTools;
import com.wx.flyer.FlyerPlugins;

import java.util.Map;

public class WXFlyerPlugins {

    private final static String TAG = "wx_flyer_action_plugin";

    /**
     * The class name passed to WXReflectUtil, which must stay in line with the FlyerPlugins class
     * imported above.
     */
    private final static String FLYER_CLASS = "com.wx.flyer.FlyerPlugins";

    /**
     * These names must match the target methods exactly. A mismatch only shows up as a logged
     * error from the catch blocks. Note that onCreateActivity calls "start".
     */
    private final static String METHOD_START = "start";
    private final static String METHOD_INIT_APP = "initApplication";
    private final static String METHOD_REGISTER = "register";
    private final static String METHOD_LOGIN = "login";
    private final static String METHOD_LOGOUT = "logout";
    private final static String METHOD_INITIATEDCHECKOUT = "initiatedCheckout";
    private final static String METHOD_ONPURCHASE = "onPurchase";
    private final static String METHOD_CREATEDROLE = "createdRole";
    private final static String METHOD_UPGRADE = "upgrade";
    private final static String METHOD_POSTEVENT = "postEvent";

    private static WXFlyerPlugins instance;

    /**
     * Created lazily. The second null check under the lock keeps racing first callers to a single
     * instance.
     */
    public static WXFlyerPlugins getInstance() {
        if (instance == null) {
            synchronized (WXFlyerPlugins.class) {
                if (instance == null) {
                    instance = new WXFlyerPlugins();
                }
            }
        }
        return instance;
    }

    private WXFlyerPlugins() {
    }

    public void createdRole(Context ctx) {
        Log.e(TAG, "ignore error: createdRole...");
        try {
            // pType and pValue run in step, element for element, and describe the target method's
            // parameter list.
            Class<?>[] pType = {Context.class};
            Object[] pValue = {ctx};
            // newInstance needs an accessible no-argument constructor on FlyerPlugins. If there is
            // none, the exception lands in the catch below.
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_CREATEDROLE, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: createdRole plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    /**
     * The key is forwarded unchanged as the second argument of the target initApplication.
     */
    public void initApplication(Application application, String key) {
        Log.e(TAG, "ignore error: initApplication...");
        try {
            Class<?>[] pType = {Application.class, String.class};
            Object[] pValue = {application, key};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_INIT_APP, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: initApplication plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    /**
     * Price and order number are both passed as strings, in that order, after the Context.
     */
    public void initiatedCheckout(Context ctx, String price, String ordersn) {
        Log.e(TAG, "ignore error: initiatedCheckout...");
        try {
            Class<?>[] pType = {Context.class, String.class, String.class};
            Object[] pValue = {ctx, price, ordersn};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_INITIATEDCHECKOUT, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: initiatedCheckout plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    public void login(Context ctx) {
        Log.e(TAG, "ignore error: login...");
        try {
            Class<?>[] pType = {Context.class};
            Object[] pValue = {ctx};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_LOGIN, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: login plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    public void logout(Context ctx) {
        Log.e(TAG, "ignore error: logout...");
        try {
            Class<?>[] pType = {Context.class};
            Object[] pValue = {ctx};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_LOGOUT, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: logout plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    /**
     * The action string is forwarded to the plugin's "start" method, not to a method named after
     * this one.
     */
    public void onCreateActivity(Context ctx, String action) {
        Log.e(TAG, "ignore error: onCreateActivity...");
        try {
            Class<?>[] pType = {Context.class, String.class};
            Object[] pValue = {ctx, action};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_START, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: onCreateActivity plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    /**
     * Four arguments, all strings after the Context: product id, product type and payload.
     */
    public void onPurchase(Context ctx, String productId,String productType, String payload) {
        Log.e(TAG, "ignore error: onPurchase...");
        try {
            Class<?>[] pType = {Context.class, String.class, String.class, String.class};
            Object[] pValue = {ctx, productId,productType, payload};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_ONPURCHASE, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: onPurchase plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    public void postEvent(Context ctx, String type, Map<String, Object> para) {
        Log.e(TAG, "ignore error: postEvent...");
        try {
            // Map.class is given as the declared type, so any Map implementation can be passed in
            // para. A null map is forwarded as it is.
            Class<?>[] pType = {Context.class, String.class, Map.class};
            Object[] pValue = {ctx, type, para};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_POSTEVENT, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: postEvent plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    public void register(Context ctx) {
        Log.e(TAG, "ignore error: register...");
        try {
            Class<?>[] pType = {Context.class};
            Object[] pValue = {ctx};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_REGISTER, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: register plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }

    /**
     * The new level travels as a String, not a number.
     */
    public void upgrade(Context ctx, String upLevel) {
        Log.e(TAG, "ignore error: upgrade...");
        try {
            Class<?>[] pType = {Context.class, String.class};
            Object[] pValue = {ctx, upLevel};
            WXReflectUtil.invoke(FLYER_CLASS, FlyerPlugins.class.newInstance(), METHOD_UPGRADE, pType, pValue);
        } catch (Exception e) {
            LogTools.e(TAG, "ignore error: upgrade plugin not found");
            LogTools.e(TAG, "ignore error: " + e.getMessage());
        }
    }
}
