/*
 * Wraps one AppLovin MAX rewarded ad in a process-wide singleton and forwards its events to an
 * ADInterface callback. Init stores the callback when it is non-null and calls ADLoad, which
 * creates the ad, attaches the listener and requests a first load. Init then starts the AppLovin
 * SDK and requests another load once the SDK reports success. Failed loads are retried with
 * growing delays, and a hidden or undisplayable ad triggers the next load. ADPlay must come after
 * Init, because rewardedAd is only assigned in ADLoad.
 */
package com.example.modulead;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.concurrent.TimeUnit;

public class ADSDK {
    /**
     * Callbacks for the host; loadFail is called only from ADPlay's five-second timeout, with a
     * message meant for the user.
     */
    public interface ADInterface{
        void InitSuccess();
        void loadSuccess();
        void onUserRewarded();
        void loadFail(String log);
        void clickAd();
    }
    private static ADSDK instance;
    private ADSDK(){
    }
    /**
     * Static, so every caller sees the same callback; ADPlay reads this field, while the listener
     * built in ADLoad uses the callback passed to it.
     */
    public static ADInterface adInterface;
    private static final String TAG = "ADSDK";
    public int failCount = 0;
    public MaxRewardedAd rewardedAd;

    private  void ADLoad(Activity activity, ADInterface adInterface) {
        LogTools.logError(TAG,"ADLoading.....");
        // The ad object kept here is the one every later load, readiness check and show call goes
        // through.
        rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID",activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogTools.logError(TAG,"onAdLoaded");
                // Resetting the counter makes the next streak of failures start again from the
                // shortest delay.
                retryAttempt = 0;
                // Rewarded ad is ready to be shown
                LoadingDialog.getInstance(activity).dismiss();
                LogTools.logError(TAG,"onAdLoading success" + successCount);
                adInterface.loadSuccess();
            }
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                LogTools.logError(TAG, "onAdLoadFailed");

                // Rewarded ad failed to load
                // Retry with exponentially higher delays, up to 64 seconds

                retryAttempt++;
                // The delay is 2^min(6, retryAttempt) seconds: the first failure waits 2 s, the
                // second 4 s, and the sixth and later 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                // The no-argument Handler binds to the current thread's Looper, so the retry runs
                // on the thread that received the failure.
                Handler loadRewardedAdHandler = new Handler();
                loadRewardedAdHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
                LogTools.logError(TAG, "onAdLoaded failed===" + failCount + error);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                LogTools.logError(TAG, "onAdDisplayed");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogTools.logError(TAG, "onAdClicked");
                adInterface.clickAd();
            }

            // Loading right after the ad closes means a later ADPlay can usually find an ad ready.
            @Override
            public void onAdHidden(final MaxAd ad) {
                // rewarded ad is hidden. Pre-load the next ad.
                rewardedAd.loadAd();
                LogTools.logError(TAG, "onAdHidden");
            }

            // A failed display also starts a new load, so the next ADPlay has a fresh chance.
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // rewarded ad failed to display. Load the next ad.
                rewardedAd.loadAd();
                LogTools.logError(TAG, "onAdDisplayFailed");
            }

            // This is the only place the host learns that the reward was earned.
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                LogTools.logError(TAG, "onUserRewarded");
                adInterface.onUserRewarded();
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                LogTools.logError(TAG, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                LogTools.logError(TAG, "onRewardedVideoCompleted");
            }
        });
        // Load the first rewarded ad
        rewardedAd.loadAd();
    }

    public void ADPlay(Activity activity){
        LogTools.logError(TAG,"click play ad");
        // If no ad is ready, the loading dialog shows for a fixed 5 s. After that, an ad that has
        // loaded in the meantime is shown; otherwise loadFail is reported.
        if (rewardedAd.isReady())
            rewardedAd.showAd();
        else {
            LogTools.logError(TAG, "rewardedad is not ready");
            LoadingDialog.getInstance(activity).show();
            // The dialog is closed before either outcome, so it never stays open past the 5000 ms
            // wait.
            new Handler().postDelayed(() -> {
                LoadingDialog.getInstance(activity).dismiss();
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                    return;
                }
                // The field stays null if Init only ever got a null listener, so it is checked
                // before use here.
                if (adInterface != null){
                    adInterface.loadFail("廣告視頻加載失敗，請檢查網路連線，稍後嘗試");
                }else {
                    LogTools.logError(TAG, "adInterface is null 2");
                }

                LogTools.logError(TAG, "廣告視頻加載失敗，請檢查網路連線，稍後嘗試");
            }, 5000);
        }
    }

    public int successCount = 0;
    public int retryAttempt = 0;
    /**
     * Creates the instance lazily; the second check inside the lock stops two threads that both
     * saw null from building two instances.
     */
    public static ADSDK getInstance() {
        if(ADSDK.instance == null) {
            synchronized(ADSDK.class) {
                if(ADSDK.instance == null) {
                    ADSDK.instance = new ADSDK();
                }
            }
        }
        return ADSDK.instance;
    }

    public void Init(Activity activity, ADInterface listener){
        if(listener != null) {
            adInterface = listener;
        }else{
            LogTools.logError(TAG, "adInterface is null 1");
        }
        LogTools.logError(TAG,"ADSDK Initing....");
        // The ad is created and a load is requested before SDK initialization starts, so a load is
        // requested here and again in onSdkInitialized.
        ADLoad(activity,listener);
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                LogTools.logError(TAG,"ADSDK init success,start loading ad");
                // AppLovin SDK is initialized, start loading ads
                listener.InitSuccess();
                rewardedAd.loadAd();
            }
        });
    }



}
