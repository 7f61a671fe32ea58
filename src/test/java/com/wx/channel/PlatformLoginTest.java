/*
 * End-to-end login tests. Each test starts a server through TestSupport, inits Platform against it
 * and asserts the strings the game listener records. The tests cover auto-login through the server
 * and login called from onInitSuccess. They also cover init results with the exit listener, and
 * failures from a bad server path and from a missing client_id. Google and Facebook login are
 * driven by forwarding activity results back through WXControlCenter's activity listener.
 */
package com.wx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.wx.TestSupport;
import com.wx.channel.utils.WXReflectUtil;
import com.wx.miit.WXMiitmdid;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.utils.PTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    @Test
    public void initThenAutoLoginThroughServer() {
        TestSupport game = new TestSupport().init();
        Platform.getInstance().login(game.activity);
        // The server's uid here is 10001, and init is heard before the login.
        assertTrue(game.awaitHeard("login ").startsWith("login 10001"));
        assertTrue(game.heard.get(0).equals("init"));
        game.server.stop();
    }

    @Test
    public void loginFromInitSuccessOnFreshInstallSendsAdvertisingId() {
        // Sets WXMiitmdid's gaid field by reflection before init; the test then expects a second
        // login to return the same uid as the first.
        WXReflectUtil.setField(WXMiitmdid.class, WXMiitmdid.getInstance(), "gaid", "0");
        TestSupport game = new TestSupport() {
            @Override
            public void onInitSuccess() {
                Platform.getInstance().login(activity);
            }
        }.init();
        String uid = game.awaitHeard("login ").split(" ")[1];
        // Cleared so the next awaitHeard cannot match the first login's entry.
        game.heard.clear();
        Platform.getInstance().login(game.activity);
        assertEquals(uid, game.awaitHeard("login ").split(" ")[1]);
        game.server.stop();
    }

    @Test
    public void initReportsBothResultsAndOnlyExitSuccess() {
        WXSDK.getInstance().setExitListener(null);
        TestSupport game = new TestSupport().init();
        // Calls the exit listener that PSDKHelper holds after init, even though WXSDK's listener
        // was set to null before it.
        PSDKHelper.getInstance().getExitListener().onExitFailure("x");
        PSDKHelper.getInstance().getExitListener().onExitSuccess("x");
        Platform.getInstance().init(game.activity, new WXSetting(false));
        // onExitFailure adds nothing, onExitSuccess reaches the game as timeOver, and re-init with
        // WXSetting(false) reports the p_c_init_fail string.
        assertEquals(Arrays.asList("init", "timeOver",
                "initFail " + PTools.getResString(game.activity, "p_c_init_fail")), game.heard);
        game.server.stop();
    }

    @Test
    public void failedServerCallAndEmptyClientIdFailLogin() {
        TestSupport game = new TestSupport().init();
        // Re-init against a path the server does not serve, so login fails with a message ending
        // in the requested URL.
        Platform.getInstance().init(game.activity, new WXSetting(true).put("url", game.server.url() + "/none"));
        Platform.getInstance().login(game.activity);
        assertTrue(game.awaitHeard("loginFail ").endsWith("/none/login"));
        game.heard.clear();
        // The re-init gave no client_id, so loginByOthers(1) fails with -1 and starts no activity.
        Platform.getInstance().loginByOthers(1);
        assertEquals("loginFail " + PTools.getResString(game.activity, "p_c_login_fail") + ": -1", game.awaitHeard("loginFail "));
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
        game.server.stop();
    }

    @Test
    public void googleLoginThroughForwardedResultRememberedThenLogout() {
        TestSupport game = new TestSupport().init();
        // Registers the listener that forward reads back from WXControlCenter.
        Platform.getInstance().setActivityListener();
        // Starting with the flag cleared makes the first loginByOthers(1) start the sign-in
        // screen.
        PSDKHelper.hadLoginGG = false;
        Platform.getInstance().loginByOthers(1);
        // A cancelled result with status 7 must surface as a loginFail ending in that status.
        forward(game, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, 7));
        assertTrue(game.awaitHeard("loginFail ").endsWith(": 7"));
        Platform.getInstance().loginByOthers(1);
        IntentForResult r = forward(game, Activity.RESULT_OK, GoogleSignIn.resultIntent("g1", "a@b.c", "Ann"));
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, r.intent.getAction());
        String h = game.awaitHeard("login ");
        // The login params must include a non-null id_token.
        assertTrue(h, h.startsWith("login g1 {") && h.contains("id_token=") && !h.contains("id_token=null"));
        assertTrue(PSDKHelper.hadLoginGG);
        game.heard.clear();
        // With hadLoginGG now set, a third Google login starts no activity and repeats the same
        // login string.
        Platform.getInstance().loginByOthers(1);
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
        assertEquals(h, game.awaitHeard("login "));
        // Logout is reported and clears the last signed-in Google account.
        Platform.getInstance().logout(game.activity);
        assertTrue(game.heard.contains("logout"));
        assertNull(GoogleSignIn.getLastSignedInAccount(game.activity));
        game.server.stop();
    }

    @Test
    public void facebookLoginCancelAndSuccess() {
        TestSupport game = new TestSupport().init();
        Platform.getInstance().setActivityListener();
        Platform.getInstance().loginByOthers(2);
        // A cancelled Facebook result with no data is reported as the p_c_user_cancel string.
        forward(game, Activity.RESULT_CANCELED, null);
        assertEquals("loginFail " + PTools.getResString(game.activity, "p_c_user_cancel"), game.awaitHeard("loginFail "));
        // Set beforehand so the test can check that a Facebook success clears it.
        PSDKHelper.hadLoginGG = true;
        Platform.getInstance().loginByOthers(2);
        forward(game, Activity.RESULT_OK, new Intent()
                .putExtra(CallbackManager.EXTRA_USER_ID, "f1").putExtra(CallbackManager.EXTRA_TOKEN, "t1"));
        assertTrue(game.awaitHeard("login ").startsWith("login f1 {access_token=t1"));
        assertTrue(PSDKHelper.hadLoginFB);
        assertFalse(PSDKHelper.hadLoginGG);
        game.server.stop();
    }

    // The game forwards the result of the screen Platform started.
    private static IntentForResult forward(TestSupport game, int resultCode, Intent data) {
        // r is null if Platform started nothing, and reading requestCode then throws.
        IntentForResult r = shadowOf(game.activity).getNextStartedActivityForResult();
        WXControlCenter.getInstance().getActivityListener()
                .onActivityResult(game.activity, r.requestCode, resultCode, data);
        return r;
    }
}
