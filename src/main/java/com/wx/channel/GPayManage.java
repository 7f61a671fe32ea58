/*
 * Runs Google Play in-app purchases through a single shared instance. pay and queryPurchasesAsync
 * each create the BillingClient on first use and connect if needed. pay then looks up the
 * product's SkuDetails and opens the purchase screen, while queryPurchasesAsync lists the
 * purchases the user owns. Purchases from both paths go to handlePurchase, which sends the store
 * order data to WXSDK.checkGGOrder and stores the purchase token and cp order id in fields.
 * consumeOrder then consumes that stored token and reports success or failure to WXControlCenter.
 */
package com.wx.channel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.wx.common.tools.LogTools;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXPayInfo;
import com.wx.sdk.WXSDK;
import com.wx.sdk.utils.PTools;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 内购实现类
 */
public class GPayManage {

    private static final String TAG = "GPayManage";
    private static GPayManage sInstance;

    /**
     * Built lazily by pay or queryPurchasesAsync with the same listener, so whichever runs first
     * creates it. consumeOrder and doQueryPurchasesAsync expect it to exist already.
     */
    private BillingClient mBillingClient;
    /**
     * Token and cp order id of the last purchase passed to handlePurchase. Each new purchase
     * overwrites them, so consumeOrder acts only on the most recent one.
     */
    private String mPurchaseToken;
    private String mObfuscatedProfileId;


    private GPayManage() {
    }

    public static GPayManage getInstance() {
        if (sInstance == null) {
            synchronized (GPayManage.class) {
                if (sInstance == null) {
                    sInstance = new GPayManage();
                }
            }
        }

        return sInstance;
    }

    /**
     * Receives purchase-flow results. Code 0 (OK) with a list sends each purchase to
     * handlePurchase and then reports the pay event. Code 1 is handled as the user cancelling, as
     * the code's own comment marks. Any other code reports failure and queries owned purchases
     * again.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogTools.e(TAG, "onPurchasesUpdated...");
            LogTools.e(TAG, "onPurchasesUpdated... ===> " + billingResult.getResponseCode());

            if (billingResult.getResponseCode() == 0 && purchases != null) {
                LogTools.e(TAG, "onPurchasesUpdated...  purchases ===> " + purchases.size());

                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

                // Event values come from Platform's current pay info, not from the Purchase
                // objects. The price is turned into a string with + "".
                WXPayInfo wxPayInfo = Platform.getInstance().getWXPayInfo();
                if (wxPayInfo != null) {
                    EventsHelpers.onPurchase(Platform.getInstance().getActivity(),
                            wxPayInfo.getPrice() + "",
                            wxPayInfo.getOrderId(),
                            wxPayInfo.getRoleId(),
                            wxPayInfo.getRoleName(),
                            wxPayInfo.getProductId()
                    );
                }


            } else if (billingResult.getResponseCode() == 1) {
                // 取消
                WXControlCenter.getInstance().onPayFailure(PTools.getResString(Platform.getInstance().getActivity(), "p_c_user_cancel"), Platform.getInstance().getCpOrderId());
            } else {
                WXControlCenter.getInstance().onPayFailure("fail: " + billingResult.getResponseCode(), Platform.getInstance().getCpOrderId());
                // Queries again so that any purchase the store already holds for this user goes
                // through handlePurchase.
                queryPurchasesAsync(Platform.getInstance().getActivity());
            }
        }
    };

    public void pay(Activity activity, String productId, String p8OrderId) {
        // A missing activity, product id or p8 order id returns silently with no failure callback.
        if (activity == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(p8OrderId)) {
            return;
        }

        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(mPurchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }

        LogTools.e(TAG, "showPayUI... ===> " + (mBillingClient.isReady()));
        // 连接
        if (mBillingClient.isReady()) {
            doSkuDetails(activity, productId, p8OrderId);
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogTools.e(TAG, "onBillingSetupFinished... ===> " + billingResult.getResponseCode());

                    if (billingResult.getResponseCode() == 0) {
                        doSkuDetails(activity, productId, p8OrderId);
                    } else {
                        WXControlCenter.getInstance().onPayFailure("fail: " + billingResult.getResponseCode(), Platform.getInstance().getCpOrderId());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogTools.e(TAG, "onBillingServiceDisconnected...");
                    // A dropped connection is reported as a pay failure. The connection is not
                    // retried here.
                    WXControlCenter.getInstance().onPayFailure("fail.", Platform.getInstance().getCpOrderId());
                }
            });
        }
    }

    /**
     * Queries details for one in-app product id, and each SkuDetails returned starts a purchase
     * flow. A null or empty list counts as failure whatever the response code is.
     */
    private void doSkuDetails(Activity activity, String productId, String p8OrderId) {
        LogTools.e(TAG, "doSkuDetails...");
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        LogTools.e(TAG, "doSkuDetails..." + productId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogTools.e(TAG, "onSkuDetailsResponse... billingResult.getResponseCode ===> " + billingResult.getResponseCode());

                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        doPay(activity, skuDetails, p8OrderId);
                    }
                } else {
                    WXControlCenter.getInstance().onPayFailure("fail...", Platform.getInstance().getCpOrderId());
                }
            }
        });
    }

    /**
     * Expects a connected client: both callers check isReady or wait for setup to succeed first.
     */
    private void doQueryPurchasesAsync() {
        LogTools.e(TAG, "doQueryPurchasesAsync...");
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // Every owned in-app purchase is passed on, and handlePurchase itself skips any
                // that are not in the PURCHASED state.
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            }
        });
    }

    /**
     * Handles purchases the user already owns. If setup fails or the service disconnects here,
     * nothing is reported to WXControlCenter.
     */
    public void queryPurchasesAsync(Activity activity) {
        // 补单
        LogTools.e(TAG, "check order========");
        // A null activity returns before any client is created.
        if (activity == null) return;

        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(activity)
                    .setListener(mPurchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }

        if (mBillingClient.isReady()) {
            doQueryPurchasesAsync();
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        doQueryPurchasesAsync();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Opens the purchase screen on the UI thread. The p8 order id goes into the account-id field
     * and Platform's cp order id into the profile-id field. Both come back on the Purchase through
     * getAccountIdentifiers, where handlePurchase reads them.
     */
    public void doPay(Activity activity, SkuDetails skuDetails, String p8OrderId) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(p8OrderId)// p8 order
                        .setObfuscatedProfileId(Platform.getInstance().getCpOrderId())// cp order

                        .build();
                BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                int responseCode = billingResult.getResponseCode();
                LogTools.e(TAG, "doPay...  responseCode ===> " + responseCode);

                // Only a failed launch is reported here. The purchase outcome itself arrives in
                // mPurchasesUpdatedListener.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    WXControlCenter.getInstance().onPayFailure("fail", Platform.getInstance().getCpOrderId());
                }
            }
        });
    }

    void handlePurchase(Purchase purchase) {
        LogTools.e(TAG, "handlePurchase...");

        // A null purchase is reported as a failure with an empty cp order id.
        if (purchase == null) {
            WXControlCenter.getInstance().onPayFailure("fail", "");
            return;
        }

        // 已购买状态
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            String orderIdP8 = "";// p8 的order id
            String orderIdCp = "";// cp 的 order id
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            // Both ids stay empty when identifiers are absent or blank.
            if (accountIdentifiers != null) {

                if (TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
                    orderIdP8 = "";
                } else {
                    orderIdP8 = accountIdentifiers.getObfuscatedAccountId();
                }

                if (TextUtils.isEmpty(accountIdentifiers.getObfuscatedProfileId())) {
                    orderIdCp = "";
                } else {
                    orderIdCp = accountIdentifiers.getObfuscatedProfileId();
                }

            }

            LogTools.e(TAG, "P8 order======>" + orderIdP8);
            LogTools.e(TAG, "cp order======>" + orderIdCp);

            // 取第一个商品 id
            String productId = "";
            // Only the first SKU is checked. A purchase with several SKUs keeps just that one.
            ArrayList<String> skuList = purchase.getSkus();
            if (skuList != null && skuList.size() > 0) {
                productId = skuList.get(0);
            }

            // 验证：
            TreeMap<String, String> params = new TreeMap<>();
            params.put("order_id", orderIdP8);// P8 的 order_id
            params.put("transaction_id", purchase.getOrderId());
            params.put("productId", productId);
            params.put("packageName", purchase.getPackageName());
            params.put("token", purchase.getPurchaseToken());

            LogTools.e(TAG, "ignore error: handlePurchase...  order_id ===> " + orderIdP8);

            // Stored for consumeOrder, so handlePurchase must run for a purchase before that
            // purchase can be consumed.
            mPurchaseToken = purchase.getPurchaseToken();
            mObfuscatedProfileId = orderIdCp;
            WXSDK.getInstance().checkGGOrder(params);
        }

    }

    /**
     * 消耗/确认该订单
     */
    public void consumeOrder() {
        // Consumes the stored token, which lets the same in-app product be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(mPurchaseToken)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // On success the result is reported on the UI thread when Platform has an
                // activity, and directly on the listener's thread otherwise. Both paths report the
                // stored cp order id.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    Activity activity = Platform.getInstance().getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WXControlCenter.getInstance().onPaySuccess(mObfuscatedProfileId);

                            }
                        });
                    } else {
                        WXControlCenter.getInstance().onPaySuccess(mObfuscatedProfileId);
                    }
                } else {
                    WXControlCenter.getInstance().onPayFailure("fail", mObfuscatedProfileId);
                }
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Cp order id of the last purchase handled, or null if none has been handled yet.
     */
    public String getObfuscatedProfileId() {
        return mObfuscatedProfileId;
    }
}
