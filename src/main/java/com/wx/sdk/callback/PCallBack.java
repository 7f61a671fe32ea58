/*
 * Generic callback: onSuccess carries a T, and onRequestBefore takes nothing.
 */
package com.wx.sdk.callback;

public interface PCallBack<T> {
    void onSuccess(T t);

    void onRequestBefore();
}
