/*
 * Checks the two a overloads of e_2$11 against its e_2 owner. A View is ignored while owner.h is
 * null. Once h is set, the view is stored as the dynamic splash view, and the campaign and the
 * value 7 are recorded. A String is reported as an error carrying code 880034, that message,
 * owner.n, the value and the campaign.
 */
package com.mbridge.msdk.splash.c;

import static org.junit.Assert.*;

import android.view.View;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class E2Test {
    @Test
    public void handsRenderedViewOrReportsError() {
        e_2 owner = new e_2();
        CampaignEx campaign = new CampaignEx();
        e_2$11 callback = new e_2$11(owner, campaign, 7);
        View view = new View(RuntimeEnvironment.getApplication());
        // With h still null, the view is dropped and nothing is recorded.
        callback.a(view);
        assertNull(owner.shownCampaign);
        owner.h = new SplashViewHolder();
        callback.a(view);
        assertTrue(owner.h.dynamicView);
        assertSame(view, owner.h.splashNativeView);
        assertSame(campaign, owner.shownCampaign);
        assertEquals(7, owner.shownValue);
        owner.n = "unit";
        callback.a("timeout");
        assertEquals(880034, owner.error.getCode());
        assertEquals("timeout", owner.error.getMessage());
        assertEquals("unit 7", owner.errorUnit + " " + owner.errorValue);
        assertSame(campaign, owner.errorCampaign);
    }
}
