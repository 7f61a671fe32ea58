/*
 * Sends Firebase Analytics events for account, role and payment milestones. Each public method
 * gets the FirebaseAnalytics instance for the passed context and logs one named event. The public
 * methods other than active and postEvent return early when the Activity or Context is null.
 * Payment events turn a price string counted in hundredths into a USD value. onPurchase then
 * passes the same arguments to postFirstPurchase, which keeps a per-role flag in SPutils storage
 * so that a role's first purchase is logged only once.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wx.common.tools.LogTools;
import com.wx.sdk.utils.SPutils;

import java.util.ArrayList;
import java.util.Map;

public class GAEventHelpers {

     /**
      * Log tag shared by every message this class writes.
      */
     private static final String TAG = "GAEventHelpers";

     /**
      * 激活事件
      */
     public static void active(Activity activity) {

          // Only the null case is handled: with a valid Activity this method logs nothing and
          // sends no event.
          if (activity == null) {
               LogTools.e(TAG, "error post active: activity is null ");
          }

     }

     /**
      * 用户注册
      */
     public static void register(Context context) {

          if (context == null) {
               LogTools.e(TAG, "error post register: activity is null ");
               return;
          }

          // An empty Bundle means "sign_up" goes out with no parameters; login, logout and
          // createRole follow the same pattern.
          Bundle params = new Bundle();
          FirebaseAnalytics.getInstance(context).logEvent("sign_up", params);
          LogTools.e(TAG, "ignore error: post log-register success");

     }

     /**
      * 用户登录
      */
     public static void login(Activity activity) {

          if (activity == null) {
               LogTools.e(TAG, "error post login: activity is null ");
               return;
          }

          Bundle params = new Bundle();
          FirebaseAnalytics.getInstance(activity).logEvent("login", params);
          LogTools.e(TAG, "ignore error: post log-login success");

     }

     /**
      * 用户注销 退出账号时
      */
     public static void logout(Activity activity) {

          if (activity == null) {
               LogTools.e(TAG, "error post logout: activity is null ");
               return;
          }

          Bundle params = new Bundle();
          // "logoutRole" and "createdRole" are custom event names, unlike "sign_up", "login",
          // "level_up" and "purchase", which match Firebase's predefined events.
          FirebaseAnalytics.getInstance(activity).logEvent("logoutRole", params);
          LogTools.e(TAG, "ignore error: post log-logout success");

     }

     /**
      * 角色创建
      */
     public static void createRole(Activity activity) {
          if (activity == null) {
               LogTools.e(TAG, "error post createRole: activity is null ");
               return;
          }

          Bundle params = new Bundle();
          FirebaseAnalytics.getInstance(activity).logEvent("createdRole", params);
          LogTools.e(TAG, "ignore error: post log-createdRole success");

     }

     /**
      * 玩家升级
      *
      * @param level 当前等级
      */
     public static void upgrade(Activity activity, String level) {

          if (activity == null) {
               LogTools.e(TAG, "error post upgrade: activity is null ");
               return;
          }

          // A null or empty level is sent as an empty string, so the "level" parameter is always
          // present: null gives "" and "12" gives "12".
          String newLevel = "";
          if (TextUtils.isEmpty(level)) {
               newLevel = "";
          } else {
               newLevel = level;
          }

          Bundle params = new Bundle();
          params.putString("level", newLevel);

          FirebaseAnalytics.getInstance(activity).logEvent("level_up", params);
          LogTools.e(TAG, "ignore error: post log-upgrade success");

     }

     /**
      * 开始下单回调
      */
     public static void initiatedCheckout(Activity activity, String price, String orderId, String roleId, String roleName, String productId) {

          if (activity == null) {
               LogTools.e(TAG, "error post initiatedCheckout: activity is null ");
               return;
          }

          // The order id follows the same rule as level: null or empty becomes "", so
          // transaction_id is always set.
          String newOrderId = "";
          double valuePay = 0;

          if (TextUtils.isEmpty(orderId)) {
               newOrderId = "";
          } else {
               newOrderId = orderId;
          }

          if (TextUtils.isEmpty(price)) {
               valuePay = 0;
          } else {
               // price is read as an integer count of hundredths: "499" gives 499 * 1.0 / 100 =
               // 4.99. Multiplying by 1.0 forces double division, where integer division would
               // give 4. A string that is not an integer throws NumberFormatException, which this
               // method does not catch.
               valuePay = Integer.parseInt(price) * 1.0 / 100;
          }


          Bundle params = new Bundle();
          // The currency is fixed at USD whatever price was passed.
          params.putString("currency", "USD");
          params.putString("transaction_id", newOrderId);
          params.putDouble("value", valuePay);

          FirebaseAnalytics.getInstance(activity).logEvent("initiated_checkout", params);
          LogTools.e(TAG, "ignore error: post log-initiated_checkout success");

     }

     /**
      * 充值成功回调
      */
     public static void onPurchase(Activity activity, String price, String orderId, String roleId, String roleName, String productId) {

          if (activity == null) {
               LogTools.e(TAG, "error post dailyRecharge: activity is null ");
               return;
          }

          String newOrderId = "";
          double valuePay = 0;

          if (TextUtils.isEmpty(orderId)) {
               newOrderId = "";
          } else {
               newOrderId = orderId;
          }

          if (TextUtils.isEmpty(price)) {
               valuePay = 0;
          } else {
               valuePay = Integer.parseInt(price) * 1.0 / 100;
          }

          Bundle params = new Bundle();
          params.putString("currency", "USD");
          params.putString("transaction_id", newOrderId);
          params.putDouble("value", valuePay);

          // The "items" list holds a single Bundle whose id and name are both productId.
          ArrayList<Bundle> list = new ArrayList<>();
          Bundle bundle = new Bundle();
          bundle.putString("item_id", productId);
          bundle.putString("item_name", productId);
          list.add(bundle);
          params.putParcelableArrayList("items", list);

          FirebaseAnalytics.getInstance(activity).logEvent("purchase", params);
          LogTools.e(TAG, "ignore error: post log-purchase success");

          // Runs after the purchase event with the same raw arguments, so the price is parsed
          // again there. activity is non-null here because of the early return above.
          postFirstPurchase(activity, price, orderId, roleId, roleName, productId);
     }

     /**
      * Rebuilds the same currency, transaction_id and value parameters as onPurchase and logs
      * "firstpurchase" at most once per role id in the SPutils store.
      */
     private static void postFirstPurchase(Activity activity, String price, String orderId, String roleId, String roleName, String productId) {
          String newOrderId = "";
          double valuePay = 0;

          if (TextUtils.isEmpty(orderId)) {
               newOrderId = "";
          } else {
               newOrderId = orderId;
          }

          if (TextUtils.isEmpty(price)) {
               valuePay = 0;
          } else {
               valuePay = Integer.parseInt(price) * 1.0 / 100;
          }

          Bundle params = new Bundle();
          params.putString("currency", "USD");
          params.putString("transaction_id", newOrderId);
          params.putDouble("value", valuePay);

          // Without a role id there is no key to remember, so no first-purchase event is sent.
          if (!TextUtils.isEmpty(roleId)) {
               // For example, roleId "1001" gives the key "1001ga_firstpurchase".
               String spKey = roleId + "ga_firstpurchase";
               String spValue = SPutils.getUtils(activity).getString(spKey, "");
               if (!"1".equals(spValue)) {

                    // The flag is written before the event is logged, so any later purchase for
                    // this role finds "1" and skips the event.
                    SPutils.getUtils(activity).putString(spKey, "1");

                    FirebaseAnalytics.getInstance(activity).logEvent("firstpurchase", params);
                    LogTools.e(TAG, "ignore error: post log-firstpurchase success");

               }
          }
     }

     /**
      * Generic event: each map value is turned into a string with toString(), so numbers reach
      * Firebase as text. A null map sends the event with no parameters.
      */
     public static void postEvent(Context context, String event, Map<String, Object> params) {
          Bundle b = new Bundle();
          if (params != null) {
               for (Map.Entry<String, Object> entry : params.entrySet()) {

                    b.putString(entry.getKey(), entry.getValue().toString());

                    // Each key and value is logged as it is added.
                    LogTools.e(TAG, "ignore error: post log-postEvent key " + entry.getKey());
                    LogTools.e(TAG, "ignore error: post log-postEvent value " + entry.getValue().toString());

               }
          }

          FirebaseAnalytics.getInstance(context).logEvent(event, b);
          LogTools.e(TAG, "ignore error: post log-postEvent success");

     }
}
