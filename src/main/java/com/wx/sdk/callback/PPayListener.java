/*
 * Payment outcome listener; both callbacks carry the game's order id first.
 */
package com.wx.sdk.callback;

public interface PPayListener {
    void onPaySuccess(String gameOrderId, String channelOrderId);

    void onPayFailure(String gameOrderId, String msg);
}
