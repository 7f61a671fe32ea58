// Stand-in for Mintegral's splash render callback: a rendered view, or a failure message.
package com.mbridge.msdk.splash.b;

import android.view.View;

public interface a_2 {
    void a(View view);
    void a(String message);
}
