// Stand-in for the Facebook SDK's AccessToken: the logged-in user's id and token.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken, mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() { return mToken; }

    public String getUserId() { return mUserId; }

    public static AccessToken getCurrentAccessToken() { return sCurrent; }

    public static void setCurrentAccessToken(AccessToken token) { sCurrent = token; }
}
