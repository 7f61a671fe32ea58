/*
 * Thin wrappers that build an HttpRequest through its Builder and start it with executeAsync, so
 * each returns at once and the result goes to the given HttpCallBack. The GET and form POST
 * variants copy each map entry whose key is non-empty into the request parameters, skipping null
 * or empty keys and passing values on as they are. The body variant sends the given string as the
 * request body with no parameters. printLog writes a URL and its parameters to the log as a query
 * string.
 */
package com.wx.common.tools;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.request.HttpMethod;
import com.wx.request.HttpRequest;

import java.util.Map;

/**
 * 功能描述:http工具
 */
public class HttpTools {

    public static void doGetRequest(String url, Map<String, String> params, HttpCallBack httpCallBack) {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(HttpMethod.GET)
                .setUrl(url);
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    builder.addParam(key, params.get(key));
                }
            }
        }
        HttpRequest.create(builder, httpCallBack).executeAsync();
    }

    public static void doPostRequest(String url, Map<String, String> params, HttpCallBack httpCallBack) {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url);
        if (params != null) {
            for (String key : params.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    builder.addParam(key, params.get(key));
                }
            }
        }
        HttpRequest.create(builder, httpCallBack).executeAsync();

    }

    public static void doPostJsonRequest(String url, String body, HttpCallBack httpCallBack) {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setUrl(url)
                .setBody(body);
        HttpRequest.create(builder, httpCallBack).executeAsync();
    }

    /**
     * Unlike the request methods, this needs a non-null map, and it logs keys and values without
     * encoding. For a map with a=1 and b=2, param builds up as "&a=1&b=2" and is logged as
     * url?a=1&b=2, in the map's iteration order.
     */
    public static void printLog(String url, Map<String, String> params) {
        String param = "";
        for (String key : params.keySet()) {
            param = param + "&" + key + "=" + params.get(key);
        }
        // Drop the leading "&" when there is at least one parameter
        LogTools.e("HttpTool", "http:" + url + "?" + (param.isEmpty() ? param : param.substring(1)));
    }

}
