/*
 * Lazily created singleton that passes the minor's time-over event to the game's listener.
 */
package com.wx.platform.control;

public class WXCallCenter {
    private static WXCallCenter instance;

    public static synchronized WXCallCenter getInstance() {
        if (instance == null) {
            instance = new WXCallCenter();
        }
        return instance;
    }

    /**
     * The minor's play time for today is over.
     */
    public void onTimeOver() {
        // Nothing happens when the game has set no listener.
        if (WXControlCenter.getInstance().getCallback() != null) {
            WXControlCenter.getInstance().getCallback().onTimeOver();
        }
    }
}
