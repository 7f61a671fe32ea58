/*
 * Tests the SDK's dialog and permission helpers on a Robolectric activity, logging listener calls
 * in heard. It covers a loading dialog whose icon rotates under an animator until it is dismissed.
 * It covers consent dialogs whose text links are built from a stored "rg_url", where disagreeing
 * the first time shows a repeat dialog. It covers a notice dialog whose title and text come from
 * one string. It also follows the permission flow from an existing grant, through a system
 * request, to refusal dialogs and the app settings screen. Timed behaviour is advanced with idle
 * on the main looper.
 */
package com.wx.sdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.sdk.base.PBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PAlertManagerTest {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> heard = new ArrayList<>();
    /**
     * Left and right button clicks are recorded as "left" and "right", so the consent results can
     * be read in order.
     */
    PAlertManager.OnWxAlertDialogClickListener cb = new PAlertManager.OnWxAlertDialogClickListener() {
        public void onClickLeftBtn() { heard.add("left"); }
        public void onClickRightBtn() { heard.add("right"); }
    };

    static PBaseDialog latest() {
        return (PBaseDialog) ShadowDialog.getLatestDialog();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Clicks every link of the dialog's text and returns the URLs opened.
    List<String> links(PBaseDialog d) {
        // Each clicked span must start one activity, whose data string is the URL it opened; URLs
        // come back in span order.
        TextView tv = (TextView) d.findView("p_tv_deal_content");
        List<String> urls = new ArrayList<>();
        for (ClickableSpan s : ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)) {
            s.onClick(tv);
            urls.add(shadowOf(a).getNextStartedActivity().getDataString());
        }
        return urls;
    }

    @Test
    public void loadingViewSpinsUntilDismissed() {
        PAlertManager m = new PAlertManager();
        m.showLoadingView(a, "wait");
        PBaseDialog d = m.wx_loading;
        ImageView iv = (ImageView) d.findView("p_loading_iv");
        assertTrue(d.isShowing());
        idle(250);
        // 250 ms of animation must leave the icon rotated.
        assertTrue(iv.getRotation() > 0);
        m.changTips("almost");
        assertEquals("almost", ((TextView) d.findView("wx_loading_tv")).getText().toString());
        // The animator is captured before dismissal, because dismissal must set the field to null.
        ValueAnimator anim = m.animator;
        m.dissmissLoadingView();
        float r = iv.getRotation();
        idle(500);
        // After dismissal the dialog is hidden and the animator stopped. An unchanged rotation
        // over 500 ms shows no further frames were drawn.
        assertTrue(!d.isShowing() && !anim.isRunning() && m.animator == null && r == iv.getRotation());
    }

    @Test
    public void consentRepeatAndUpdateDialogs() {
        SPutils.getUtils(a).putString("rg_url", "https://rg.test");
        // Links use the stored base: an empty first argument gives the default private_new.html
        // page, and "/u.html" is appended to the base.
        PAlertManager.showDealAlertDialog(a, "", "/u.html", cb);
        PBaseDialog d = latest();
        assertEquals(List.of("https://rg.test/private_new.html", "https://rg.test/u.html"), links(d));
        // The first disagree only swaps in a repeat dialog and calls nothing; disagreeing there
        // calls the left button handler.
        d.findView("p_bt_disagree").performClick();
        PBaseDialog repeat = latest();
        assertTrue(!d.isShowing() && repeat.isShowing() && heard.isEmpty());
        repeat.findView("p_bt_disagree").performClick();
        assertEquals(List.of("left"), heard);
        // Null page arguments are accepted too; agree calls the right button handler.
        PAlertManager.showDealAlertDialog(a, null, null, cb);
        latest().findView("p_bt_agree").performClick();
        // In the update dialog a full URL is used as given, and an empty second argument falls
        // back to userprotocol_new.html on the base.
        PAlertManager.showUpdateDealAlertDialog(a, "http://p.test/p", "", cb);
        d = latest();
        assertEquals(List.of("http://p.test/p", "https://rg.test/userprotocol_new.html"), links(d));
        d.findView("p_bt_agree").performClick();
        assertEquals(List.of("left", "right", "right"), heard);
        assertFalse(d.isShowing());
    }

    @Test
    public void messageOk() {
        // An empty message shows no dialog at all.
        PAlertManager.showMessageOK(a, "", () -> heard.add("ok"));
        assertNull(ShadowDialog.getLatestDialog());
        // The string is split at its first underscore: "Notice" becomes the title and "Saved_now"
        // the text.
        PAlertManager.showMessageOK(a, "Notice_Saved_now", () -> heard.add("ok"));
        PBaseDialog d = latest();
        assertEquals("Notice", ((TextView) d.findView("p_tv_tips_title")).getText().toString());
        assertEquals("Saved_now", ((TextView) d.findView("p_tips_text")).getText().toString());
        d.findView("p_tips_button").performClick();
        assertTrue(heard.equals(List.of("ok")) && !d.isShowing());
    }

    @Test
    public void permissionGrantedRefusedAndSettings() {
        PPermission p = PPermission.getInstance();
        String cam = Manifest.permission.CAMERA;
        PPermission.PermissionGrant g = new PPermission.PermissionGrant() {
            public void onPermissionGranted() { heard.add("granted"); }
            public void onPermissionRefuse() { heard.add("refused"); }
        };
        // Already granted: the callback runs at once and no system request is made.
        shadowOf(a.getApplication()).grantPermissions(cam);
        p.requestPermission(a, g, cam);
        assertEquals(List.of("granted"), heard);
        assertNull(shadowOf(a).getLastRequestedPermission());

        // Once denied, a system request is made; its result is passed back with the same request
        // code and grant result 0, which reports granted.
        shadowOf(a.getApplication()).denyPermissions(cam);
        p.requestPermission(a, g, cam);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {cam}, req.requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(cam);
        p.onRequestPermissionsResult(a, req.requestCode, req.requestedPermissions, new int[] {0});
        assertEquals("granted", heard.get(1));

        shadowOf(a.getApplication()).denyPermissions(cam);
        p.requestPermission(a, g, cam);
        // A -1 result shows an alert; its negative button reports refused once the looper has run.
        p.onRequestPermissionsResult(a, PPermission.PERMISSION_CODE, req.requestedPermissions, new int[] {-1});
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("refused", heard.get(2));

        // A second refusal shows a dialog whose positive button opens the app's details settings
        // for result. Returning from there with the permission still denied reports refused again.
        p.onRequestPermissionsResult(a, PPermission.PERMISSION_CODE, req.requestedPermissions, new int[] {-1});
        ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置", ad.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, r.intent.getAction());
        assertEquals("package:" + a.getPackageName(), r.intent.getDataString());
        p.onActivityResult(a, r.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of("granted", "granted", "refused", "refused"), heard);
    }
}
