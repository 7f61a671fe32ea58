// Stand-in for the Facebook SDK's CallbackManager: routes a forwarded activity result to the
// callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    // Extras the login and share screens put in their result intents.
    public static final String EXTRA_USER_ID = "fb_user_id", EXTRA_TOKEN = "fb_token",
            EXTRA_POST_ID = "fb_post_id", EXTRA_ERROR = "fb_error";

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    // Turns a successful result intent into the callback's result; may throw FacebookException.
    public interface ResultParser<T> {
        T parse(Intent data);
    }

    private interface Handler {
        void handle(int resultCode, Intent data);
    }

    private final Map<Integer, Handler> mHandlers = new HashMap<>();

    private CallbackManager() {
    }

    public <T> void registerCallback(int requestCode, final FacebookCallback<T> callback, final ResultParser<T> parser) {
        mHandlers.put(requestCode, new Handler() {
            @Override
            public void handle(int resultCode, Intent data) {
                String error = data.getStringExtra(EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else {
                    T result;
                    try {
                        result = parser.parse(data);
                    } catch (FacebookException e) {
                        callback.onError(e);
                        return;
                    }
                    callback.onSuccess(result);
                }
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = mHandlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data == null ? new Intent() : data);
        return true;
    }
}
