// Stand-in for Google Play Billing's Purchase: a purchase made by a paid flow in the in-memory store.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOrderId;
    private final String mToken = UUID.randomUUID().toString();
    private final String mSku;
    private final String mPackageName;
    private final AccountIdentifiers mIds;

    Purchase(BillingFlowParams flow, String packageName, String orderId) {
        mSku = flow.skuDetails.getSku();
        mIds = new AccountIdentifiers(flow.accountId, flow.profileId);
        mPackageName = packageName;
        mOrderId = orderId;
    }

    /**
     * Always PURCHASED in this stub, while Play Billing reports PENDING for a payment that has not
     * gone through.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return mIds;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(List.of(mSku));
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPurchaseToken() {
        return mToken;
    }
}
