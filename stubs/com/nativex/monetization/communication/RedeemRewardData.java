// Stand-in for the NativeX ad SDK (an ad service, not rebuilt here): only what the adapter uses.
package com.nativex.monetization.communication;

import com.nativex.monetization.business.reward.Reward;

public class RedeemRewardData {
    private final Reward[] rewards;

    public RedeemRewardData(Reward... rewards) {
        this.rewards = rewards;
    }

    public Reward[] getRewards() {
        return rewards;
    }
}
