/*
 * Share outcomes per target; only Facebook failures carry a code and message.
 */
package com.wx.platform.callback;

public interface WXShareListener {
    void onShareFBSuccess();

    void onShareFBFailure(int code, String msg);

    void onShareLineSuccess();

    void onShareLineFailure();
}
