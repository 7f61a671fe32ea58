/*
 * Counts down against an absolute end time on the elapsed-realtime clock, so ticks that run late
 * do not stretch the total. The tick runnable reschedules itself on the main-thread handler. pause
 * saves the millis left and cancels the tick, and resume restarts from the saved amount.
 */
package com.wx.core.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that ticks on the main thread and can be paused and resumed where it stopped.
 */
public class InfantCountdownTimer {
    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainingMillis;
    private long endTime;
    private boolean running;
    private TimerCallback callback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                remainingMillis = 0;
                if (callback != null) callback.onFinish();
                return;
            }
            if (callback != null) callback.onTick(toSeconds(left));
            // The delay is capped at the time left, so the last tick lands at the end: 2500 ms
            // with a 1000 ms interval ticks 3, 2 and 1, then finishes after 500 ms.
            handler.postDelayed(this, Math.min(intervalMillis, left));
        }
    };

    public InfantCountdownTimer(long millisInFuture, long intervalMillis) {
        this.remainingMillis = millisInFuture;
        this.intervalMillis = intervalMillis;
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Dropping any pending tick keeps a second start from running two chains.
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + remainingMillis;
        running = true;
        handler.post(tick);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void pause() {
        if (running) {
            remainingMillis = Math.max(0, endTime - SystemClock.elapsedRealtime());
            cancel();
        }
    }

    public void resume() {
        if (!running && remainingMillis > 0) {
            start();
        }
    }

    public int getRemainingSeconds() {
        return toSeconds(running ? endTime - SystemClock.elapsedRealtime() : remainingMillis);
    }

    private static int toSeconds(long millis) {
        // Rounds up: 1001 ms shows as 2 and 1000 ms as 1, and negative values give 0.
        return (int) Math.max(0, (millis + 999) / 1000);
    }
}
