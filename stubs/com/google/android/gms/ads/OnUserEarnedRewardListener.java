// Stand-in for the Google Mobile Ads SDK, which is not served here: what a rewarded ad reports its reward to.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
