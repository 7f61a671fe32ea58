// Stand-in for Google sign-in's GoogleSignInClient: the sign-in screen's intent, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    final Context context;
    final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("client_id", options.clientId);
    }

    // Forgets the remembered account.
    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().clear().apply();
        // Returned already complete; the public client's sign-out task may complete later.
        return new Task<Void>(null, null);
    }
}
