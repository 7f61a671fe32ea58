// Stand-in for Google sign-in's GoogleSignInAccount: the account the user chose.
package com.google.android.gms.auth.api.signin;

/**
 * Four fields only; the public class also has a photo URL.
 */
public class GoogleSignInAccount {
    private final String mId, mIdToken, mEmail, mDisplayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        mId = id;
        mIdToken = idToken;
        mEmail = email;
        mDisplayName = displayName;
    }

    public String getId() { return mId; }

    public String getIdToken() { return mIdToken; }

    public String getEmail() { return mEmail; }

    public String getDisplayName() { return mDisplayName; }
}
