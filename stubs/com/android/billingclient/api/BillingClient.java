// Stand-in for Google Play Billing's BillingClient: one in-memory store (catalogue, owned purchases) shared by
// all clients; a flow ends unpaid (USER_CANCELED) unless a test called payNextFlow().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    // The store, shared by every client
    private static final Set<String> sCatalogue = new HashSet<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sPayNext;
    private static int sOrderSeq;

    // Test hooks
    public static void addProduct(String sku) {
        sCatalogue.add(sku);
    }

    public static void payNextFlow() {
        sPayNext = true;
    }

    public static void reset() {
        sCatalogue.clear();
        sOwned.clear();
        sPayNext = false;
    }

    private final String mPackageName;
    private PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(Context context) {
        mPackageName = context.getPackageName();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(new BillingClient(context));
    }

    public static class Builder {
        private final BillingClient mClient;

        private Builder(BillingClient client) {
            mClient = client;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mClient.mListener = listener;
            return this;
        }

        /**
         * Does nothing here, so no purchase ever becomes pending.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing, while Play Billing's build throws IllegalArgumentException when no
         * listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return mClient;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Always reports OK on the main thread and never calls onBillingServiceDisconnected; a real
     * connection to Play can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (SkuType.INAPP.equals(params.type) && sCatalogue.contains(sku)) found.add(new SkuDetails(sku));
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Unlike Play Billing, which shows its purchase screen, this stub ignores the activity and
     * always returns OK; the flow then ends on the main thread, cancelled unless payNextFlow() was
     * called first.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final boolean paid = sPayNext;
        sPayNext = false;
        post(() -> {
            if (!paid) {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase p = new Purchase(params, mPackageName, "GPA." + (++sOrderSeq));
            sOwned.put(p.getPurchaseToken(), p);
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), new ArrayList<>(List.of(p)));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<>(sOwned.values());
        if (!SkuType.INAPP.equals(skuType)) owned.clear();
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        post(() -> {
            int code = sOwned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            listener.onConsumeResponse(new BillingResult(code), token);
        });
    }
}
