// Stand-in for AppLovin MAX's MaxRewardedAd: one rewarded ad per unit id. Loads answer on the main
// thread (a test can make them fail); a ready ad plays through to the reward and is then used up.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static volatile boolean loadsFail;

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    /** Test hook: from now on loads fail (true) or succeed (false). */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is fetched: a load fills at once on the main thread unless setLoadsFail(true) was
     * called.
     */
    public void loadAd() {
        final boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    ad = null;
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                } else {
                    ad = new MaxAd();
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Nothing plays: one main-thread post fires every show event back to back, ending in the
     * reward and onAdHidden, whereas in MAX these events follow real playback.
     */
    public void showAd() {
        final MaxAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown == null) {
                    listener.onAdDisplayFailed(null, new MaxError(-23, "Ad not ready"));
                    return;
                }
                listener.onAdDisplayed(shown);
                listener.onRewardedVideoStarted(shown);
                listener.onRewardedVideoCompleted(shown);
                listener.onUserRewarded(shown, new MaxReward());
                listener.onAdHidden(shown);
            }
        });
    }
}
