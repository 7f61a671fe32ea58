// Stand-in for Google Play Billing's ConsumeParams: the token to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    private String mToken;

    public String getPurchaseToken() {
        return mToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams p = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            p.mToken = token;
            return this;
        }

        /**
         * Skips Play Billing's check that a purchase token was set.
         */
        public ConsumeParams build() {
            return p;
        }
    }
}
