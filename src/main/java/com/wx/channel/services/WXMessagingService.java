/*
 * A Firebase Cloud Messaging service that only logs. It logs when it is created, logs each
 * incoming message after the base class has handled it without reading the payload, and on a token
 * refresh logs the new token before passing it to sendRegistrationToServer.
 */
package com.wx.channel.services;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wx.common.tools.LogTools;

/**
 * <br>
 * 功能描述：消息服务类<br>
 */
public class WXMessagingService extends FirebaseMessagingService {

    public static final String TAG = "WXFirebaseMessagingService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.e(TAG, "ignore error: 消息服务已开启");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogTools.e(TAG, "ignore errror: onMessageReceived...");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogTools.e(TAG, "onNewToken... token ===> " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // The token is not forwarded anywhere.
    }
}
