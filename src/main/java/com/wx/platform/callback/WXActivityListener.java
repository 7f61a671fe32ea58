/*
 * Hooks for the host activity's lifecycle and results, each taking the activity as its first
 * argument; WXControlCenter holds the one in use.
 */
package com.wx.platform.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's Activity hands its lifecycle calls to the listener kept by WXControlCenter.
 */
public interface WXActivityListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * GameActivity forwards here only after PPermission has seen the same result.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    /**
     * Forwarded with the activity's arguments unchanged, again after PPermission.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRestart(Activity activity);
}
