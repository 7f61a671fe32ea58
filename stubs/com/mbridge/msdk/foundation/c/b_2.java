// Stand-in for Mintegral's error: a code, and a message set through a(String).
package com.mbridge.msdk.foundation.c;

public class b_2 {
    private final int code;
    private String message;

    public b_2(int code) {
        this.code = code;
    }

    public void a(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
