// Stand-in for Google Play Billing's BillingFlowParams: the product and obfuscated ids of one flow.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            p.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            p.accountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            p.profileId = id;
            return this;
        }

        /**
         * Checks nothing here, while Play Billing's build throws IllegalArgumentException when no
         * SkuDetails was set.
         */
        public BillingFlowParams build() {
            return p;
        }
    }
}
