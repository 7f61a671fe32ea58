// Stand-in for Google sign-in's GoogleSignInOptions: the client id for the id token, and whether the email is asked.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    final String clientId;
    final boolean email;

    private GoogleSignInOptions(String clientId, boolean email) {
        this.clientId = clientId;
        this.email = email;
    }

    public static final class Builder {
        private String mClientId;
        private boolean mEmail;

        public Builder(GoogleSignInOptions base) {
            mClientId = base.clientId;
            mEmail = base.email;
        }

        public Builder requestIdToken(String clientId) {
            // No check; the public builder throws on an empty id or a different second one.
            mClientId = clientId;
            return this;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mClientId, mEmail);
        }
    }
}
