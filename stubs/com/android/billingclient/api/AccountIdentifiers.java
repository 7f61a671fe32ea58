// Stand-in for Google Play Billing's AccountIdentifiers: the obfuscated ids given to the flow.
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String mAccountId;
    private final String mProfileId;

    AccountIdentifiers(String accountId, String profileId) {
        mAccountId = accountId;
        mProfileId = profileId;
    }

    public String getObfuscatedAccountId() {
        return mAccountId;
    }

    public String getObfuscatedProfileId() {
        return mProfileId;
    }
}
