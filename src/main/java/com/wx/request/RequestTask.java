/*
 * Wraps one request in an AsyncTask so its outcome arrives as exactly one callback call, or none
 * when no callback was given.
 */
package com.wx.request;

import android.os.AsyncTask;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.Response;

import java.net.HttpURLConnection;

/**
 * Runs the request off the main thread and hands its Response, or the failure, to the callback on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Void, Object> {
    private final HttpRequest request;
    private final HttpCallBack callBack;

    public RequestTask(HttpRequest request, HttpURLConnection connection, HttpCallBack callBack) {
        this.request = request;
        this.callBack = callBack;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            // Any exception is returned as the result rather than thrown, so onPostExecute can
            // pass it on.
            return request.execute();
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callBack == null) {
            return;
        }
        if (result instanceof Response) {
            callBack.onSuccess((Response) result);
        } else {
            // A result that is neither a Response nor an exception, such as null, becomes a "no
            // connection" failure.
            callBack.onFailure(result instanceof Exception ? (Exception) result : new Exception("no connection"));
        }
    }
}
