// Stand-in for AppLovin MAX's MaxReward: the reward given when a rewarded ad played through.
package com.applovin.mediation;

public class MaxReward {
}
