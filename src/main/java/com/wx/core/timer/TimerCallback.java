/*
 * Receives the whole seconds left on each tick, then the finish call.
 */
package com.wx.core.timer;

public interface TimerCallback {
    void onTick(int secondsLeft);

    void onFinish();
}
