// Stand-in for the Google Mobile Ads SDK (not served by Maven): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    /**
     * Unlike the SDK's RewardItem, this has no getAmount.
     */
    String getType();
}
