/*
 * The two HTTP methods a request can be sent with.
 */
package com.wx.request;

public enum HttpMethod {
    GET, POST
}
