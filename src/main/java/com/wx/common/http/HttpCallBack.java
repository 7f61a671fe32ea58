package com.wx.common.http;

/**
 * How a request ends, on the main thread.
 */
public interface HttpCallBack {
    void onSuccess(Response response);

    void onFailure(Exception e);
}
