/*
 * Logs every message at error level under the tag "wx_" plus the caller's tag, for example
 * "wx_ADSDK".
 */
package com.example.modulead;

import android.util.Log;

public class LogTools {
    private static final String TAG = "wx";
    public static void logError(String tag,String log){
        Log.e(TAG + "_"+tag,log);
    }
}
