/*
 * Wraps Google Sign-In in a single shared instance. login either reuses the account already signed
 * in on the device or opens the sign-in screen. The host Activity must forward its results to
 * onActivityResult, which picks out RC_SIGN_IN and turns the finished task into a success or
 * failure call on the registered GPManageCallback. The GoogleSignInClient that login builds is
 * kept and reused by signOut. If login never built one, signOut builds its own from Platform's
 * client id.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 登录功能实现类
 */
public class GPManage {

    private static final String TAG = "wx_GPManage";

    private static GPManage sInstance;

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Request code that ties startActivityForResult in login to the check in onActivityResult.
     */
    private static final int RC_SIGN_IN = 7001;

    /**
     * Single listener: a new one replaces the old. When it is null, results are only logged.
     */
    private GPManageCallback mGPManageCallback;

    private GPManage() {
    }

    /**
     * Creates the shared instance lazily and locks only around first creation.
     */
    public static GPManage getInstance() {
        if (sInstance == null) {
            synchronized (GPManage.class) {
                if (sInstance == null) {
                    sInstance = new GPManage();
                }
            }
        }

        return sInstance;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. Its status code is sent to
            // onLoginFail as a string, for example 7 becomes "7".
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            handleWXLogin(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            int code = e.getStatusCode();
            String msg = e.getMessage();

            Log.i(TAG, "signInResult:failed code=" + code);
            Log.i(TAG, "signInResult:failed message=" + msg);

            if (mGPManageCallback != null) {
                mGPManageCallback.onLoginFail("" + code, msg);
            }
        }
    }

    private void handleWXLogin(GoogleSignInAccount account) {
        // The account id is passed on as openId, together with the id token, display name and
        // email.
        String id = account.getId();
        Log.i(TAG, "handleSignInResult... id: " + id);

        String idToken = account.getIdToken();
        // 不输出 token 本身
        Log.i(TAG, "handleSignInResult... idToken: " + (TextUtils.isEmpty(idToken) ? "empty" : "***"));

        String email = account.getEmail();
        String displayName = account.getDisplayName();

        if (mGPManageCallback != null) {
            mGPManageCallback.onLoginSuccess(id, idToken, displayName, email);
        } else {
            Log.i(TAG, "mGPManageCallback is null");
        }
    }

    public void login(Activity activity, String clientId) {

        // An empty client id stops login before any Google call, showing a toast and reporting
        // code "-1".
        if (TextUtils.isEmpty(clientId)) {
            Toast.makeText(activity, "clientID is null", Toast.LENGTH_SHORT).show();

            if (mGPManageCallback != null) {
                mGPManageCallback.onLoginFail("-1", "clientID is null");
            }
            return;
        }

        // An account already signed in skips the flow: success is reported at once, no screen
        // opens and mGoogleSignInClient stays unset.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            // 已登录
            handleWXLogin(account);
            return;
        }

        // 配置登录，请求参数
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId) // id
                .requestEmail() // 邮箱地址
                .build();

        // Kept so that signOut can reuse the same client.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The outcome arrives only through onActivityResult with RC_SIGN_IN.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so one Activity can route all its results here.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public void setGPManageCallback(GPManageCallback callback) {
        mGPManageCallback = callback;
    }


    public void signOut(Activity activity) {

        // 没有配置 google 后台
        if (TextUtils.isEmpty(Platform.getInstance().getClientId())) {
            Toast.makeText(activity, "clientID is null", Toast.LENGTH_SHORT).show();
            return;
        }

        // Needed when login returned early on a cached account or was never called in this
        // process.
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(Platform.getInstance().getClientId())
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
        }


        // The completion listener is bound to the activity and does nothing, so callers get no
        // notice when sign-out ends.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                        activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            }
                        });
    }

    /**
     * Receives sign-in results. On success openId is the Google account id.
     */
    public interface GPManageCallback {
        public void onLoginSuccess(String openId, String idToken, String nick, String email);

        public void onLoginFail(String code, String msg);
    }
}
