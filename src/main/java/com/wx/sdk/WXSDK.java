/*
 * Singleton behind the SDK's server calls. post resolves a path against the configured base URL
 * and answers through onSuccess even for transport failures, turning them into result -1.
 * autoLogin waits for the device id, logs in and records the returned user in PSDKHelper, which
 * pay then reads for its uid. pay and checkGGOrder hand their outcomes to Platform; only login
 * results and failed orders go to the listeners set here.
 */
package com.wx.sdk;

import android.os.Handler;
import android.os.Looper;

import com.wx.channel.Platform;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;
import com.wx.common.tools.HttpTools;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.Utils;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.UserEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The P SDK: talks to the game server and reports to the channel's listeners.
 */
public class WXSDK {
    private static final String TAG = "WXSDK";
    private static WXSDK instance;

    /**
     * Set by the channel; while null, login results and order failures are dropped.
     */
    private PLoginListener mLoginListener;
    private PPayListener mPayListener;

    public static synchronized WXSDK getInstance() {
        if (instance == null) {
            instance = new WXSDK();
        }
        return instance;
    }

    public void setLoginListener(PLoginListener listener) {
        mLoginListener = listener;
    }

    public void setPayListener(PPayListener listener) {
        mPayListener = listener;
    }

    /**
     * Kept in PSDKHelper rather than here.
     */
    public void setExitListener(PExitListener listener) {
        PSDKHelper.getInstance().setExitListener(listener);
    }

    /**
     * Posts params to the game server at the setting's "url" plus path; a failed request is answered as
     * result -1 with its message.
     */
    public static void post(String path, Map<String, String> params, final PCallBack<HttpStatus> callBack) {
        WXSetting setting = Platform.getInstance().getWxSetting();
        // The path is appended as given, so "/login" joins the configured url directly.
        String url = (setting == null ? "" : setting.getString("url")) + path;
        HttpTools.printLog(url, params);
        // Runs on the caller's thread before the request is sent.
        callBack.onRequestBefore();
        HttpTools.doPostRequest(url, params, new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                callBack.onSuccess(HttpStatus.parse(response.getBody()));
            }

            @Override
            public void onFailure(Exception e) {
                // String.valueOf turns a null exception message into "null" instead of failing.
                callBack.onSuccess(new HttpStatus(-1, String.valueOf(e.getMessage()), new JSONObject()));
            }
        });
    }

    /**
     * Logs in with this device's id; the server's user is recorded as the logged-in user. On a fresh
     * install the id may still be on its way: it is awaited up to 3 s off the main thread, and "0" is
     * posted only when none comes.
     */
    public void autoLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to 20 checks 150 ms apart, about 3 s, while the id still reads "0"; an
                // interrupt ends the wait early.
                for (int i = 0; i < 20 && "0".equals(new Utils().getOAID()); i++) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Login itself is posted back to the main thread, so postLogin runs there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        postLogin();
                    }
                });
            }
        }).start();
    }

    private void postLogin() {
        Map<String, String> params = new HashMap<>();
        // The id is read again here; it is still "0" if the wait ran out.
        params.put("device", new Utils().getOAID());
        post("/login", params, new Callback() {
            @Override
            public void onSuccess(HttpStatus status) {
                // Without a listener the user is not recorded either.
                if (mLoginListener == null) {
                    return;
                }
                if (status.getResult() != 0) {
                    mLoginListener.onLoginFailure(status.getMsg());
                    return;
                }
                JSONObject data = status.getData();
                // Missing fields become empty strings through optString.
                UserEntity user = new UserEntity(data.optString("uid"), data.optString("account"),
                        data.optString("sessionid"), data.optString("idcard"));
                PSDKHelper.setNowLoginUser(user);
                mLoginListener.onLoginSuccess(user);
            }
        });
    }

    /**
     * Asks the server for a P8 order, then pays it through Google Play.
     */
    public void pay(final PayInfo payInfo) {
        Map<String, String> params = new HashMap<>();
        UserEntity user = PSDKHelper.getNowLoginUser();
        // Before any login the uid is sent empty.
        params.put("uid", user == null ? "" : user.getUid());
        params.put("order", payInfo.getOrder());
        params.put("money", payInfo.getMoney());
        params.put("product_name", payInfo.getProductName());
        params.put("roleid", payInfo.getRoleid());
        params.put("rolename", payInfo.getRolename());
        params.put("serverid", payInfo.getServerid());
        params.put("waresid", payInfo.getWaresid());
        params.put("extra_info", payInfo.getExtraInfo());
        post("/order", params, new Callback() {
            @Override
            public void onSuccess(HttpStatus status) {
                if (status.getResult() == 0) {
                    // On a server order the result goes to Platform, and mPayListener hears
                    // nothing from this step.
                    Platform.getInstance().payByOthers(1, status.getData().optString("orderid"));
                } else if (mPayListener != null) {
                    // The order id goes first and the message second here.
                    mPayListener.onPayFailure(payInfo.getOrder(), status.getMsg());
                }
            }
        });
    }

    /**
     * Has the server verify a Google Play purchase; the verdict goes to Platform.onCheckOrderStatusCallback.
     */
    public void checkGGOrder(TreeMap<String, String> params) {
        post("/checkorder", params, new Callback() {
            @Override
            public void onSuccess(HttpStatus status) {
                LogTools.e(TAG, "checkGGOrder ===> " + status.getResult() + " " + status.getMsg());
                // Only result 0 counts as verified, so a failed request (-1) reports false.
                Platform.getInstance().onCheckOrderStatusCallback(status.getResult() == 0);
            }
        });
    }

    /**
     * Lets callers override only onSuccess; onRequestBefore does nothing.
     */
    private abstract static class Callback implements PCallBack<HttpStatus> {
        @Override
        public void onRequestBefore() {
        }
    }
}
