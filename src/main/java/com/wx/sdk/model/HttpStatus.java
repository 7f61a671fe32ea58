/*
 * An immutable result of one server call, built directly or parsed from the JSON response body.
 */
package com.wx.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer {"result":0,"msg":"...","data":{...}}; result 0 is success.
 */
public class HttpStatus {
    private final int result;
    private final String msg;
    private final JSONObject data;

    public HttpStatus(int result, String msg, JSONObject data) {
        this.result = result;
        this.msg = msg;
        this.data = data;
    }

    /**
     * A body that is not JSON gives result -1 with the parser's message.
     */
    public static HttpStatus parse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // A missing or non-object data field becomes an empty JSONObject, so getData never
            // returns null. A missing result reads as -1, the same as a parse failure. For
            // example, {"msg":"ok"} gives result -1, msg "ok" and data {}.
            return new HttpStatus(json.optInt("result", -1), json.optString("msg"), data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            return new HttpStatus(-1, e.getMessage(), new JSONObject());
        }
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }
}
