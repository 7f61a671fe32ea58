// Stand-in for AppLovin MAX's MaxAd: the ad a MaxRewardedAd hands to its listener.
package com.applovin.mediation;

public class MaxAd {
}
