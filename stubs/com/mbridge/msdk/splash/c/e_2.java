// Stand-in for Mintegral's splash presenter: h is its view, n its unit id; records the campaign it
// shows (b) and the error it reports (access$36400).
package com.mbridge.msdk.splash.c;

import com.mbridge.msdk.foundation.c.b_2;
import com.mbridge.msdk.foundation.entity.CampaignEx;

class e_2 {
    SplashViewHolder h;
    String n;

    CampaignEx shownCampaign;
    int shownValue;

    b_2 error;
    String errorUnit;
    int errorValue;
    CampaignEx errorCampaign;

    void b(CampaignEx campaign, int value) {
        shownCampaign = campaign;
        shownValue = value;
    }

    static void access$36400(e_2 presenter, b_2 error, String unit, int value, CampaignEx campaign) {
        presenter.error = error;
        presenter.errorUnit = unit;
        presenter.errorValue = value;
        presenter.errorCampaign = campaign;
    }
}
