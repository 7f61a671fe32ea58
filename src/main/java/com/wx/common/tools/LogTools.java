package com.wx.common.tools;

import android.util.Log;

/**
 * SDK log output; every message is written at error level.
 */
public class LogTools {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
