/*
 * Sends the play time left to the server's /report path through WXSDK.post.
 */
package com.wx.core.api;

import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;

import java.util.HashMap;
import java.util.Map;

public class TimeReportApi {
    /**
     * Reports the minor's play time left today, in seconds.
     */
    public static void reportPlayTime(String uid, String secondsLeft, PCallBack<HttpStatus> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("time", secondsLeft);
        // A failed request reaches callBack as result -1, as with every WXSDK.post.
        WXSDK.post("/report", params, callBack);
    }
}
