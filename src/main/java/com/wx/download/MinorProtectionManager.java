/*
 * Runs a countdown of remaining play time for the logged-in user, warning once when the remaining
 * seconds reach a threshold and acting when time runs out. startTimer caps the countdown at the
 * seconds stored for the user under a key built from PTools.getSimpleDateFormat() and the uid.
 * reportUsedTime writes the remaining seconds back under that key and sends them to TimeReportApi,
 * only for users without an ID card number. The timer callbacks and the pause and resume calls
 * share the timer, user and message fields, which resetTimer clears.
 */
package com.wx.download;

import android.text.TextUtils;

import com.wx.core.api.TimeReportApi;
import com.wx.core.timer.InfantCountdownTimer;
import com.wx.core.timer.TimerCallback;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.common.PSDKHelper;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public class MinorProtectionManager implements TimerCallback {

    private static MinorProtectionManager instance;

    /**
     * Lazily creates the single instance, locking only while it is still null.
     */
    public static MinorProtectionManager getInstance() {
        if (instance == null) {
            synchronized (MinorProtectionManager.class) {
                if (instance == null) {
                    instance = new MinorProtectionManager();
                }
            }
        }
        return instance;
    }

    private InfantCountdownTimer countdownTimer;
    /**
     * Keeps the threshold warning to at most once per timer.
     */
    private boolean alertShown; // 是否弹窗提示
    /**
     * Zero disables the warning in onTick.
     */
    private int thresholdSeconds = 0; // 时间阀值
    private String tickMessage, finishMessage;
    private UserInfo userInfo;

    public void startTimer(int secondsInFuture, int thresholdSeconds, final String tickMessage, final String finishMessage) {
        // A zero duration returns at once, leaving any running timer and its state untouched.
        if (secondsInFuture == 0) return;
        if (countdownTimer != null) {
            // Clears the previous user, messages and threshold before the new values are set.
            resetTimer();
        }
        userInfo = PSDKHelper.getNowLoginUser();
        alertShown = false;
        this.tickMessage = tickMessage;
        this.finishMessage = finishMessage;
        // A zero threshold keeps the current value, which is zero after a reset but may remain
        // from an earlier call when no timer existed.
        if (thresholdSeconds != 0) {
            this.thresholdSeconds = thresholdSeconds;
        }
        // The timer is null here after the reset above, so only a missing logged-in user stops the
        // start.
        if (countdownTimer == null && userInfo != null) {
            // 存储的时长
            SPutils util = SPutils.getUtils(PSDKHelper.getActivity());
            // The default of 1000000 stands for nothing saved, so the minimum picks
            // secondsInFuture; e.g. 3600 requested and 1200 saved starts a 1200-second timer
            // ticking every 1000 ms.
            int savedTime = util.getInt("infant_time_" + PTools.getSimpleDateFormat() + userInfo.getUid(), 1000000);
            LogUtils.e("Point", "未成年保护,开启计时:" + Math.min(secondsInFuture, savedTime));
            countdownTimer = new InfantCountdownTimer(Math.min(secondsInFuture, savedTime) * 1000, 1000L);
            countdownTimer.setCallback(this);
            countdownTimer.start();
        }
    }

    private void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void pauseTimer() {
        if (countdownTimer == null || userInfo == null) {
            return;
        }
        // With continueInfant set the countdown keeps running; either way the remaining time is
        // saved and reported.
        if (!PSDKHelper.getInstance().continueInfant) {
            countdownTimer.pause();
        } else {
            LogUtils.e("Point", "未成年保护,继续计时:" + countdownTimer.getRemainingSeconds());
        }
        reportUsedTime();
    }

    public void resumeTimer() {
        if (countdownTimer == null || userInfo == null) {
            return;
        }
        countdownTimer.resume();
        LogUtils.e("Point", "未成年保护,恢复计时:" + countdownTimer.getRemainingSeconds());
        // 恢复时 也需要记录一下时间
        if (PSDKHelper.getInstance().continueInfant) {
            reportUsedTime();
        }
    }

    @Override
    public void onTick(int second) {
        if (alertShown || thresholdSeconds == 0) {
            return;
        }
        // With a threshold of 300 the warning shows on the first tick whose second is 300 or less.
        if (second <= thresholdSeconds) {
            PAlertManager.showMessageOK(PSDKHelper.getActivity(), tickMessage, null);
            alertShown = true;
            reportUsedTime();
        }
    }

    @Override
    public void onFinish() {
        // Pausing first saves and reports the remaining seconds before the timer is discarded.
        pauseTimer();
        if (userInfo != null) {
            // Users without an ID card number get the finish message, whose OK button calls the
            // exit listener; the rest go to certificationForTimer with status 1.
            if (TextUtils.isEmpty(userInfo.getIdcard())) {
                PAlertManager.showMessageOK(PSDKHelper.getActivity(), finishMessage, new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        PExitListener exitListener = PSDKHelper.getInstance().getExitListener();
                        if (exitListener != null) {
                            exitListener.onExitSuccess("");
                        }
                    }
                });
            } else {
                // 已填写身份证号且计时结束，更新防沉迷状态
                PSDKHelper.getInstance().certificationForTimer(userInfo.getUid(), "1", null);
            }
        }
        // Discards the timer, so pauseTimer and resumeTimer return early until startTimer runs
        // again.
        cancelTimer();
    }

    public void resetTimer() {
        // With no timer nothing is cleared, so the threshold and messages stay as they were.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            alertShown = false;
            thresholdSeconds = 0;
            tickMessage = "";
            finishMessage = "";
            userInfo = null;
            countdownTimer = null;
        }
    }

    private void reportUsedTime() {
        // Callers must hold a user and a timer; the stored seconds cap the next startTimer that
        // builds the same key.
        if (TextUtils.isEmpty(userInfo.getIdcard())) {
            SPutils.getUtils(PSDKHelper.getActivity()).putInt("infant_time_" + PTools.getSimpleDateFormat() + userInfo.getUid(), countdownTimer.getRemainingSeconds());
            LogUtils.e("Point", "未成年保护,计时上报:" + countdownTimer.getRemainingSeconds());
            TimeReportApi.reportPlayTime(userInfo.getUid(), countdownTimer.getRemainingSeconds() + "", new PCallBack<HttpStatus>() {
                @Override
                public void onSuccess(HttpStatus httpStatus) {
                    httpStatus.getResult();
                }

                @Override
                public void onRequestBefore() {

                }
            });
        }
    }

}
