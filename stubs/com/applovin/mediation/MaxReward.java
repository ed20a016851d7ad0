// Stand-in for AppLovin MAX's reward.
package com.applovin.mediation;

/**
 * Empty here, while the SDK's reward has a label and an amount.
 */
public class MaxReward {
}
