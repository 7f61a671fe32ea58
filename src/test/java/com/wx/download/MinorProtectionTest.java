/*
 * Tests the minor play-time limit end to end. A GameServer allowing 100 seconds a day, with a
 * warning at 30 seconds left, drives login, and switchAccount starts the countdown kept in
 * MinorProtectionManager's private countdownTimer. The tests advance the main looper with idle so
 * the timer ticks on simulated time. They watch the dialogs shown, requests logged under the
 * "HttpTool" tag, and the seconds saved in shared preferences. setUp and tearDown reset the timer,
 * the logged-in user and continueInfant, because these singletons keep state between tests.
 */
package com.wx.download;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.wx.TestSupport;
import com.wx.channel.Platform;
import com.wx.core.timer.InfantCountdownTimer;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.base.PBaseDialog;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;
import com.wx.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MinorProtectionTest {
    private final MinorProtectionManager mpm = MinorProtectionManager.getInstance();
    private final TestSupport game = new TestSupport();

    @Before
    public void setUp() {
        mpm.resetTimer();
        PSDKHelper.setNowLoginUser(null);
        // Reset because pauseTimer behaves differently when this flag is set, as the last test
        // shows.
        PSDKHelper.getInstance().continueInfant = false;
        // 100 s a day, warning at 30 s left.
        game.server = new GameServer(100, 30).listen();
        WXControlCenter.getInstance().setCallback(game);
        Platform.getInstance().init(game.activity, new WXSetting(true).put("url", game.server.url()));
    }

    @After
    public void tearDown() {
        mpm.resetTimer();
        game.server.stop();
    }

    /**
     * Reads the private timer by reflection; null means no countdown is running.
     */
    private InfantCountdownTimer timer() {
        try {
            Field f = MinorProtectionManager.class.getDeclaredField("countdownTimer");
            f.setAccessible(true);
            return (InfantCountdownTimer) f.get(mpm);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the server and starts the timer by switchAccount. */
    private void loginAndSwitch(String idcard) {
        Platform.getInstance().login(game.activity);
        game.awaitHeard("login ");
        // A user with an id card is certified when the countdown ends instead of getting the
        // time-over dialog, as the second test shows.
        if (idcard != null) PSDKHelper.setNowLoginUser(new UserEntity("10001", "a", "s", idcard));
        Platform.getInstance().switchAccount(game.activity);
        // The timer is created after switchAccount returns, so the test polls until it exists.
        TestSupport.await(() -> timer() != null);
    }

    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(String id) {
        // Reads a view of the latest SDK dialog by its resource name.
        return ((TextView) ((PBaseDialog) ShadowDialog.getLatestDialog()).findView(id)).getText().toString();
    }

    private static boolean posted(String path) {
        // A request counts as posted once its path appears in the HTTP tool's logs.
        return ShadowLog.getLogsForTag("HttpTool").stream().anyMatch(l -> l.msg.contains(path));
    }

    private int saved() {
        // The key joins "infant_time_", today's date format and user id 10001, and -1 means
        // nothing has been saved.
        return SPutils.getUtils(game.activity).getInt("infant_time_" + PTools.getSimpleDateFormat() + "10001", -1);
    }

    @Test
    public void switchAccountWarnsOnceThenTimeOver() {
        Platform.getInstance().switchAccount(game.activity); // no user yet: nothing asked
        assertFalse(posted("/infant"));
        loginAndSwitch(null);
        assertEquals(100, timer().getRemainingSeconds());
        // With 100 seconds and a warning at 30 left: after 69 seconds, 31 remain and no dialog is
        // shown. The 70th second reaches 30, shows the warning and saves 30.
        idle(69);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        idle(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Notice", text("p_tv_tips_title"));
        assertEquals("You have played for a long time; please take a rest.", text("p_tips_text"));
        assertEquals(30, saved());
        // Thirty more seconds reach 0: a second dialog appears, 0 is saved and the timer is
        // cleared. The game hears timeOver only when the dialog's button is clicked.
        idle(30);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Your play time for today is over.", text("p_tips_text"));
        assertEquals(0, saved());
        assertNull(timer());
        assertFalse(game.heard.contains("timeOver"));
        ((PBaseDialog) ShadowDialog.getLatestDialog()).findView("p_tips_button").performClick();
        assertTrue(game.heard.contains("timeOver"));
    }

    @Test
    public void idCardUserIsCertifiedAtTheEnd() {
        loginAndSwitch("idcard");
        // All 100 seconds elapse. Certification is posted with status=1, and nothing is saved for
        // the user.
        idle(100);
        TestSupport.await(() -> posted("/certification"));
        assertTrue(posted("status=1"));
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // the warning only
        assertEquals(-1, saved());
        assertFalse(game.heard.contains("timeOver"));
    }

    @Test
    public void pauseSavesResumeContinuesStartTakesSmaller() {
        loginAndSwitch(null);
        // After 10 seconds, pause saves 90 and holds the timer at 90 through 5 idle seconds.
        idle(10);
        mpm.pauseTimer();
        assertEquals(90, saved());
        idle(5);
        assertEquals(90, timer().getRemainingSeconds());
        // Resume continues from 90, so one second later 89 remain.
        mpm.resumeTimer();
        idle(1);
        assertEquals(89, timer().getRemainingSeconds());
        PSDKHelper.getInstance().continueInfant = true; // pause only reports
        // With the flag set, pause saves 89 but the timer keeps running down to 88.
        mpm.pauseTimer();
        assertEquals(89, saved());
        idle(1);
        assertEquals(88, timer().getRemainingSeconds());
        InfantCountdownTimer t = timer();
        mpm.startTimer(0, 0, "", ""); // nothing to start: keeps the running timer
        assertEquals(t, timer());
        // Given 200, the new timer gets 89, the value saved at the last pause. Given 50, which is
        // lower, it gets 50.
        mpm.startTimer(200, 0, "", "");
        assertEquals(89, timer().getRemainingSeconds());
        mpm.startTimer(50, 0, "", "");
        assertEquals(50, timer().getRemainingSeconds());
    }
}
