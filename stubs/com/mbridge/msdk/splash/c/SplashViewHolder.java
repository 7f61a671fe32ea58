// Stand-in for Mintegral's splash view that e_2.h holds: records the native view it is given.
package com.mbridge.msdk.splash.c;

import android.view.View;

class SplashViewHolder {
    boolean dynamicView;
    View splashNativeView;

    void setDynamicView(boolean dynamicView) {
        this.dynamicView = dynamicView;
    }

    void setSplashNativeView(View view) {
        this.splashNativeView = view;
    }
}
