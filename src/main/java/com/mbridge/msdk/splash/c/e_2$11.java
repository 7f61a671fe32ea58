/*
 * Callback that either installs a rendered view into the owner's h and continues with b, or wraps
 * a failure message in an error and reports it through the owner, passing the same campaign and
 * value.
 */
package com.mbridge.msdk.splash.c;

import android.view.View;

import com.mbridge.msdk.foundation.c.b_2;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.splash.b.a_2;

final class e_2$11 implements a_2 {
    final CampaignEx campaign;
    final int value;
    final e_2 owner;

    e_2$11(e_2 owner, CampaignEx campaign, int value) {
        this.owner = owner;
        this.campaign = campaign;
        this.value = value;
    }

    @Override
    public final void a(View view) {
        // When h is null the view is dropped silently, and neither b nor the error path runs.
        if (this.owner.h != null) {
            this.owner.h.setDynamicView(true);
            this.owner.h.setSplashNativeView(view);
            this.owner.b(this.campaign, this.value);
        }
    }

    @Override
    public final void a(String str) {
        b_2 error = new b_2(880034);
        error.a(str);
        e_2.access$36400(this.owner, error, this.owner.n, this.value, this.campaign);
    }
}
