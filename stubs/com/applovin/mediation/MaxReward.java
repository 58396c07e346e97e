// Stand-in for the AppLovin MAX SDK (ad mediation): the reward handed to onUserRewarded. Not the
// real SDK.
package com.applovin.mediation;

public interface MaxReward {
}
