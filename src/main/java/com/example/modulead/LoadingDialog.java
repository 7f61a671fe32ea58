/*
 * Keeps a single shared dialog, tied to the last activity that asked for it, whose image spins
 * while the dialog shows.
 */
package com.example.modulead;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading dialog shown while no rewarded ad is ready: the circle_in image turns while it shows.
 * One instance, rebuilt when asked for with another activity.
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private final Activity activity;
    private final ImageView spinner;

    private LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Back press cannot close it; only dismiss does.
        setCancelable(false);
        spinner = findViewById(R.id.iv_ing);
    }

    public static synchronized LoadingDialog getInstance(Activity activity) {
        // Activities are compared by identity, so a new activity, even of the same class, gets a
        // fresh dialog bound to its own window.
        if (instance == null || instance.activity != activity) {
            instance = new LoadingDialog(activity);
        }
        return instance;
    }

    @Override
    public void show() {
        super.show();
        // The pivot sits at half the view's own width and height, so the image turns about its
        // centre; each show starts a fresh animation.
        RotateAnimation turn = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(turn);
    }

    @Override
    public void dismiss() {
        // Stops the endless rotation before the dialog goes away.
        spinner.clearAnimation();
        super.dismiss();
    }
}
