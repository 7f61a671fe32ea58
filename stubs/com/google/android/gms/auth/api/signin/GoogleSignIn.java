// Stand-in for Google sign-in's GoogleSignIn: reads the sign-in screen's result and remembers the
// last signed-in account (in SharedPreferences) until signOut.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_STATUS = "sign_in_status";
    static final String EXTRA_ID = "sign_in_id", EXTRA_EMAIL = "sign_in_email", EXTRA_NAME = "sign_in_name";
    public static final int SIGN_IN_CANCELLED = 12501;

    // The client whose sign-in screen was last opened: its options shape the account.
    private static GoogleSignInClient sClient;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, sp.getString("token", null),
                sp.getString("email", null), sp.getString("name", null));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sClient = new GoogleSignInClient(activity, options);
        return sClient;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (id == null) {
            int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
            return new Task<GoogleSignInAccount>(null, new ApiException(code, "sign in failed"));
        }
        GoogleSignInOptions options = sClient == null ? GoogleSignInOptions.DEFAULT_SIGN_IN : sClient.options;
        // The ID token here is only the Base64 of the client id, a colon and the account id, not a
        // signed token as Google issues, so a server cannot verify it.
        String token = options.clientId == null ? null : Base64.encodeToString(
                (options.clientId + ":" + id).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        String email = options.email ? data.getStringExtra(EXTRA_EMAIL) : null;
        GoogleSignInAccount account = new GoogleSignInAccount(id, token, email, data.getStringExtra(EXTRA_NAME));
        if (sClient != null) {
            prefs(sClient.context).edit().putString("id", id).putString("token", token)
                    .putString("email", email).putString("name", account.getDisplayName()).apply();
        }
        return new Task<GoogleSignInAccount>(account, null);
    }

    // What the sign-in screen hands back when the user picks an account.
    public static Intent resultIntent(String id, String email, String name) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_NAME, name);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
