/*
 * Reports app lifecycle and purchase events to AppsFlyer through the process-wide AppsFlyerLib
 * singleton, so every instance of this class drives the same SDK and keeps no state of its own.
 * initApplication passes the dev key to init and start begins sending with a key. Each event
 * method then builds a fresh map of event values and hands it to logEvent with a listener. Every
 * listener only logs the outcome, except the first-purchase one, which also records in SPutils
 * that the event went out. Amounts arrive as strings of integer minor units and are divided by 100
 * before being sent as revenue.
 */
package com.wx.flyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.wx.sdk.utils.SPutils;

import java.util.HashMap;
import java.util.Map;

public class FlyerPlugins {

    private static final String LOG_TAG = "wx_flyer_action";

    /**
     * 启动 AppsFlyer
     */
    public void start(final Context context, String devKey) {
        Log.i(LOG_TAG, "ignore error: do start...");
        // The listener only reports the outcome of start: a failure is logged with its code and
        // description, and nothing is retried or thrown back to the caller.
        AppsFlyerLib.getInstance().start(context, devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.i(LOG_TAG, "start success...");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.i(LOG_TAG, "start failed...:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 初始化 AppsFlyer
     */
    public void initApplication(Application application, String devKey) {
        Log.i(LOG_TAG, "ignore error: do initApplication...");
        // The null second argument registers no conversion listener, so this call only sets the
        // dev key and the application context on the shared instance.
        AppsFlyerLib.getInstance().init(devKey, null, application);
    }

    /**
     * 用户注册
     */
    public void register(Context context) {
        Map<String, Object> eventValue = new HashMap<>();
        // Every registration is reported with the same method value, since the method takes
        // nothing but the context.
        eventValue.put("af_registration_method", "app");

        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "register... success");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "register... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 用户登录
     */
    public void login(Context context) {
        // Login, role creation and logout send an empty value map, so AppsFlyer receives only the
        // event name.
        Map<String, Object> eventValue = new HashMap<>();

        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "login... success");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "login... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 用户成长/升级
     */
    public void upgrade(Context context, String level) {
        Map<String, Object> eventValue = new HashMap<>();
        // A null or empty level is sent as "" rather than leaving af_level out, so the event
        // always carries the key.
        eventValue.put("af_level", TextUtils.isEmpty(level) ? "" : level);

        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "upgrade... success");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "upgrade... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 创建角色
     */
    public void createdRole(Context context) {
        Map<String, Object> eventValue = new HashMap<>();

        AppsFlyerLib.getInstance().logEvent(context, "createdRole", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "createdRole... success");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "createdRole... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout(Context context) {
        Map<String, Object> eventValue = new HashMap<>();

        AppsFlyerLib.getInstance().logEvent(context, "logoutRole", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "logout... success");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "logout... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 开始结账
     */
    public void initiatedCheckout(Context context, String orderid, String value) {
        // Converts integer minor units to revenue: "1999" gives 1999 * 1.0f / 100 = 19.99f, and
        // null or "" gives 0. A value that isn't an integer makes Integer.parseInt throw
        // NumberFormatException, so no event is sent.
        float amount = !TextUtils.isEmpty(value) ? Integer.parseInt(value) * 1.0f / 100 : 0;
        Log.d(LOG_TAG, "initiatedCheckout... value " + amount);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", amount);
        // A null or empty order id is sent as "", keeping the key present.
        eventValue.put("af_order_id", TextUtils.isEmpty(orderid) ? "" : orderid);

        AppsFlyerLib.getInstance().logEvent(context, "af_initiated_checkout", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "initiatedCheckout... success ");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "initiatedCheckout... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

    /**
     * 发送购买成功事件
     */
    public void onPurchase(Context context, String orderid, String value, String openid) {
        // This is the same conversion as in initiatedCheckout, so "500" is reported as 5.0 in both
        // events sent from here.
        float amount = !TextUtils.isEmpty(value) ? Integer.parseInt(value) * 1.0f / 100 : 0;
        Log.d(LOG_TAG, "onPurchase... value " + amount);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", amount);
        eventValue.put("af_order_id", TextUtils.isEmpty(orderid) ? "" : orderid);

        // af_purchase goes out on every call. The first-purchase event below is sent in addition
        // and reuses this same map, so both carry the same revenue and order id.
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "onPurchase... success ");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "onPurchase... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });

        // With no openid there is no per-user key, so only af_purchase is sent.
        if (!TextUtils.isEmpty(openid)) {
            // The flag is kept per openid, so another user on the same device can still trigger
            // their own first-purchase event.
            String spkey = openid + "firstpurchase";
            // Any stored value other than "1", including the "" default for a missing key, counts
            // as not yet sent.
            if (!"1".equals(SPutils.getUtils(context).getString(spkey, ""))) {
                AppsFlyerLib.getInstance().logEvent(context, "firstpurchase", eventValue, new AppsFlyerRequestListener(){
                    @Override
                    public void onSuccess() {
                        Log.d(LOG_TAG, "firstpurchase... success ");
                        // The flag is written only after a successful send, so a failed attempt
                        // leaves it unset and the next purchase by the same openid tries again.
                        SPutils.getUtils(context).putString(spkey, "1");
                    }
                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        Log.d(LOG_TAG, "firstpurchase... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
                    }
                });
            }
        }
    }

    /**
     * 常用的事件发送方法
     */
    public void postEvent(Context context, String eventName, Map<String, Object> eventValue) {
        // Passes the caller's event name and map to logEvent unchanged, with no null or empty
        // checks and no default keys added.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Log.d(LOG_TAG, "postEvent... success ");
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                Log.d(LOG_TAG, "postEvent... fail:\nError code: " + errorCode + "\n" + "Error description: " + errorDesc);
            }
        });
    }

}
