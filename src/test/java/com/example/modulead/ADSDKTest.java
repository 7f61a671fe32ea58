/*
 * Robolectric tests for ADSDK's rewarded-ad flow. They advance the main looper by hand, so
 * scheduled work runs only when idle moves the clock forward. MaxRewardedAd.setLoadsFail decides
 * whether loads succeed, and the listener records each callback in heard, whose order the tests
 * assert. The tests cover init, playing a ready ad, the loading dialog and its 5 s timeout when no
 * ad is ready, and the growing retry delay after failed loads.
 */
package com.example.modulead;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.animation.RotateAnimation;

import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADSDKTest {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> heard = new ArrayList<>();
    final ADSDK sdk = ADSDK.getInstance();

    // Inits with loads failing or not, and runs what is due now.
    void init(boolean fail) {
        MaxRewardedAd.setLoadsFail(fail);
        sdk.Init(activity, new ADSDK.ADInterface() {
            public void InitSuccess() { heard.add("init"); }
            public void loadSuccess() { heard.add("load"); }
            public void onUserRewarded() { heard.add("reward"); }
            public void loadFail(String log) { heard.add("fail"); }
            public void clickAd() { heard.add("click"); }
        });
        // idle(0) runs only the tasks already due and leaves delayed ones pending.
        idle(0);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void initThenPlayReadyAd() {
        init(false);
        // One load is reported before InitSuccess and another after it.
        assertEquals("[load, init, load]", heard.toString());
        sdk.ADPlay(activity);
        idle(0);
        // Rewarded, then the next ad is loaded once the shown one is hidden.
        assertEquals("[load, init, load, reward, load]", heard.toString());
        assertTrue(sdk.rewardedAd.isReady());
    }

    @Test
    public void playWithoutReadyAdShowsLoadingThenFails() {
        init(true);
        sdk.ADPlay(activity);
        LoadingDialog dialog = LoadingDialog.getInstance(activity);
        // No ad is ready, so ADPlay shows the loading dialog with a rotating icon.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.iv_ing).getAnimation() instanceof RotateAnimation);
        // At 4999 ms nothing has failed; the last 1 ms reaches 5000 ms, when the failure is
        // reported, the dialog closes and its animation is cleared.
        idle(4999);
        assertFalse(heard.contains("fail"));
        idle(1);
        // The failing loads add no entries of their own, and the timeout reports a single fail.
        assertEquals("[init, fail]", heard.toString());
        assertFalse(dialog.isShowing());
        assertNull(dialog.findViewById(R.id.iv_ing).getAnimation());
    }

    @Test
    public void failedLoadsBackOffAndSuccessResets() {
        init(false);
        MaxRewardedAd.setLoadsFail(true);
        // The reload after the shown ad fails: retries wait 2 s, then 4 s.
        sdk.ADPlay(activity);
        idle(0);
        // retryAttempt counts consecutive failed loads, and the first failed reload sets it to 1.
        assertEquals(1, sdk.retryAttempt);
        // After attempt 1 the retry fires at 2000 ms: at 1999 ms the count is still 1, and one
        // more ms makes it 2.
        idle(1999);
        assertEquals(1, sdk.retryAttempt);
        idle(1);
        assertEquals(2, sdk.retryAttempt);
        MaxRewardedAd.setLoadsFail(false);
        // The second retry waits 4000 ms, double the first, so at 3999 ms the count is still 2.
        idle(3999);
        assertEquals(2, sdk.retryAttempt);
        idle(1);
        // The successful load resets the counter to 0 and leaves an ad ready.
        assertEquals(0, sdk.retryAttempt);
        assertTrue(sdk.rewardedAd.isReady());
    }
}
