/*
 * Connects the game-facing platform layer (WXControlCenter) to the channel SDK (WXSDK) and to the
 * GPManage, FBManage and GPayManage helpers for login, payment and event reporting. A single
 * shared instance holds the last Activity, the WXSetting accepted by init and the WXPayInfo from
 * the last pay call. The client id comes from the setting, and payByOthers takes its product id
 * from the stored pay info, so init and pay must run before the calls that read them. Each SDK or
 * helper callback is turned into an onXxx call on WXControlCenter.
 */
package com.wx.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wx.common.tools.LogTools;
import com.wx.miit.WXMiitmdid;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    
    private final String TAG = "P8Channel";
    
    private Dialog pay_dialog;
    private static Platform instance;

    private Activity mActivity;
    private WXSetting mWxSetting;
    private WXPayInfo mWXPayInfo;
    private PAlertManager mPAlertManager;

    private Platform() {
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two racing first
     * callers from each building their own instance.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the game's pay request into the SDK's PayInfo model field by field, then starts the
     * SDK payment.
     */
    private void wxpay(WXPayInfo wxPayInfo) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrder(wxPayInfo.getOrderId());
        // The price is in hundredths, and multiplying by 1.0d makes the division floating point:
        // 499 becomes 4.99 and is formatted as "4.99".
        payInfo.setMoney(String.format("%.2f", wxPayInfo.getPrice() * 1.0d / 100));
        payInfo.setProductName(wxPayInfo.getProductName());
        payInfo.setRoleid(wxPayInfo.getRoleId());
        payInfo.setRolename(wxPayInfo.getRoleName());
        payInfo.setServerid(wxPayInfo.getServerId());
        payInfo.setWaresid(wxPayInfo.getProductId());
        payInfo.setExtraInfo(wxPayInfo.getExtraInfo());

        // The listener is registered before pay() so it is in place when the SDK reports. Success
        // forwards the channel order id; failure forwards the message and the game order id.
        WXSDK.getInstance().setPayListener(new PPayListener() {
            @Override
            public void onPaySuccess(String pGameOrderId, String pChannelOrderId) {
                WXControlCenter.getInstance().onPaySuccess(pChannelOrderId);
            }

            @Override
            public void onPayFailure(String pGameOrderId, String pErrorMsg) {
                WXControlCenter.getInstance().onPayFailure(pErrorMsg, pGameOrderId);
            }

       });
    	WXSDK.getInstance().pay(payInfo);
        
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns "" until init has been given a successful setting.
     */
    public String getClientId() {
        if (mWxSetting == null) {
            return "";
        } else {
            return mWxSetting.getString("client_id");
        }
    }

    /**
     * Returns "" until pay has stored a pay request, and the last request's order id after that.
     */
    public String getCpOrderId() {
        if (mWXPayInfo != null) {
            return mWXPayInfo.getOrderId();
        }
        return "";
    }

    public WXPayInfo getWXPayInfo() {
        return mWXPayInfo;
    }

    public WXSetting getWxSetting() {
        return mWxSetting;
    }

    /**
     * Stores the Activity first, then reports the init result, fires the activation event,
     * registers the exit listener and checks for outstanding purchases, in that order.
     */
    public void init(Activity activity, WXSetting wxSetting) {
        LogTools.e(TAG, "ignore error: 1.0.2.");
        this.mActivity = activity;
        // Started before the init result so that a login made from onInitSuccess finds the id on its way.
        WXMiitmdid.getInstance().setDeviceId(activity);
        // On failure mWxSetting stays as it was (null on a first init), so getClientId and the
        // client id passed by loginByOthers fall back to "".
        if (wxSetting.isSuccessful()) {
            this.mWxSetting = wxSetting;
            WXControlCenter.getInstance().onInitSuccess();
        } else {
            WXControlCenter.getInstance().onInitFailure(PTools.getResString(activity, "p_c_init_fail"));
        }
        EventsHelpers.active(activity);
        // A successful SDK exit is reported as onTimeOver. An exit failure is dropped without any
        // report.
        WXSDK.getInstance().setExitListener(new PExitListener() {
            @Override
            public void onExitSuccess(String msg) {
                WXCallCenter.getInstance().onTimeOver();
            }

            @Override
            public void onExitFailure(String msg) {

            }
        });
        // Queries outstanding purchases as soon as init runs, not only when a payment starts.
        GPayManage.getInstance().queryPurchasesAsync(activity);
    }

    /**
     * Registers the listener before autoLogin so that the SDK's result has somewhere to go.
     */
    public void login(Activity activity) {
        this.mActivity = activity;
        WXSDK.getInstance().setLoginListener(new PLoginListener() {
            @Override
            public void onLoginSuccess(UserEntity userEntity) {
                // A success callback without a user entity is reported as a login failure, using
                // the localized "p_tips_login_fail" text.
                if (userEntity != null) {
                    // The same three values go in both as arguments and as channel parameters,
                    // with the account stored under "userName".
                    Map<String, String> channelParams = new HashMap<String, String>();
                    channelParams.put("uid", userEntity.getUid());
                    channelParams.put("userName", userEntity.getAccount());
                    channelParams.put("sessionid", userEntity.getSessionid());
                    WXControlCenter.getInstance().onWxLogin(userEntity.getUid(), userEntity.getAccount(),
                            userEntity.getSessionid(), channelParams);
                } else {
                    WXControlCenter.getInstance().onLoginFailure(PTools.getResString(activity, "p_tips_login_fail"));
                }
            }

            @Override
            public void onLoginFailure(String pErrorMsg) {
                WXControlCenter.getInstance().onLoginFailure(pErrorMsg);
            }

            @Override
            public void onChannelLogin() {

            }
        });
        WXSDK.getInstance().autoLogin();
    }

    /**
     * Type 1 shows a loading view and runs the GPManage login. Type 2 hands off to FBManage. Any
     * other type only writes the log line.
     */
    public void loginByOthers(int type) {
        LogUtils.e(TAG, "loginByOthers ===> " + type);
        if (type == 1) {
            // The alert manager is created once and reused, so the success and failure callbacks
            // below dismiss the same loading view this call showed.
            if (mPAlertManager == null) {
                mPAlertManager = new PAlertManager();
            }
            // With no Activity stored yet, the loading view is skipped and the login still starts.
            if (mActivity != null) {
                mPAlertManager.showLoadingView(mActivity, PTools.getResString(mActivity, "p_c_loading"));
            }
            GPManage.getInstance().setGPManageCallback(new GPManage.GPManageCallback() {
                @Override
                public void onLoginSuccess(String bind_uid, String idToken, String nick, String email) {
                    if(mPAlertManager != null){
                        mPAlertManager.dissmissLoadingView();
                    }
                    // google 登录成功的回调
                    PSDKHelper.hadLoginGG = true;
                    // These static PSDKHelper flags record which route made the current login:
                    // hadLoginGG is set and the other three route flags are cleared. The bound uid
                    // is also kept.
                    PSDKHelper.hadLoginFB = false;
                    PSDKHelper.isAccount = false;
                    PSDKHelper.isVisitor = false;
                    PSDKHelper.bindUid = bind_uid;

                    // Besides the id token, fixed version and wxchannelid values travel with the
                    // login.
                    Map<String, String> channelanyParams = new HashMap<String, String>();
                    channelanyParams.put("id_token",idToken);
                    channelanyParams.put("version","1.2.0");
                    channelanyParams.put("wxchannelid","247");
                    WXControlCenter.getInstance().onLoginNew(bind_uid, nick,channelanyParams,null);
                }

                @Override
                public void onLoginFail(String code, String msg) {
                    if(mPAlertManager != null){
                        mPAlertManager.dissmissLoadingView();
                    }
                    // google登录失败的回调
                    WXControlCenter.getInstance().onLoginFailure(PTools.getResString(mActivity, "p_c_login_fail")+": "+code);

                }
            });
            GPManage.getInstance().login(mActivity, mWxSetting == null ? "" : mWxSetting.getString("client_id"));
        } else if (type == 2) {
            FBManage.getInstance().login(mActivity);
        }
    }

    /**
     * With a null Activity, neither helper is signed out, but logout success is still reported.
     */
    public void logout(Activity activity) {
        if (activity != null) {
            GPManage.getInstance().signOut(activity);
            FBManage.getInstance().logout(activity);
        }
        WXControlCenter.getInstance().onLogoutSuccess();
    }

    public void onCheckOrderStatusCallback(boolean isOrderOK) {
        if (isOrderOK) {
            GPayManage.getInstance().consumeOrder();
        } else {
            WXControlCenter.getInstance().onPayFailure("fail", GPayManage.getInstance().getObfuscatedProfileId());
        }
    }

    public void pay(Activity activity, WXPayInfo wxPayInfo) {
        this.mActivity = activity;
        // This stored request is read later by getCpOrderId, getWXPayInfo and payByOthers.
        this.mWXPayInfo = wxPayInfo;

        // The raw price value is reported as a string, before any conversion to the two-decimal
        // amount.
        EventsHelpers.initiatedCheckout(activity, ""+wxPayInfo.getPrice(), wxPayInfo.getOrderId(),
            wxPayInfo.getRoleId(), wxPayInfo.getRoleName(), wxPayInfo.getProductId());

        // 先查询之前未完成的订单
        GPayManage.getInstance().queryPurchasesAsync(activity);

        wxpay(wxPayInfo);
    }

    /**
     * Only type 1 starts a purchase. It uses the Activity and product id stored by the last pay
     * call, so pay must have run first.
     */
    public void payByOthers(int googleOrAmazon, String p8orderId) {
        LogTools.e(TAG, "payByOthers type ===> " + googleOrAmazon);
        LogTools.e(TAG, "p8orderId type ===> " + p8orderId);
        if (googleOrAmazon == 1) {
            GPayManage.getInstance().pay(mActivity, mWXPayInfo.getProductId(), p8orderId);

        }
    }

    /**
     * Of all the lifecycle hooks, only onActivityResult does work. It passes every result to both
     * login helpers, and each one gets the full request code, result code and intent.
     */
    public void setActivityListener() {
        WXControlCenter.getInstance().setActivityListener(new WXActivityListener() {
            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent){
                GPManage.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
                FBManage.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
            }

            @Override
            public void onResume(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onBackPressed(Activity activity) {

            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {

            }

            @Override
            public void onRestart(Activity activity) {

            }
        });
    }

    /**
     * Maps typeId 0 to login, 1 to role creation, 2 to level-up and 3 to logout events. Other ids,
     * or a null Activity or SubmitData, report nothing.
     */
    public void submitRoleDate(Activity activity, SubmitData submitData) {
        if (activity != null && submitData != null) {
            if (submitData.getTypeId() == 0) {
                EventsHelpers.login(activity, submitData.getSdkUid(), submitData.getRoleId(), submitData.getRoleName());
            } else if (submitData.getTypeId() == 2) {
                EventsHelpers.upgrade(activity, submitData.getRoleLevel(), submitData.getSdkUid(),
                        submitData.getRoleId(), submitData.getRoleName());
            } else if (submitData.getTypeId() == 1) {
                EventsHelpers.createRole(activity, submitData.getSdkUid(), submitData.getRoleId(), submitData.getRoleName());
            } else if (submitData.getTypeId() == 3) {
                EventsHelpers.logout(activity);
            }
        }
    }

    public void switchAccount(Activity activity) {
        // Passes the request on to WXControlCenter.getInfant with fixed arguments.
        WXControlCenter.getInstance().getInfant("10", "");
    }
}
