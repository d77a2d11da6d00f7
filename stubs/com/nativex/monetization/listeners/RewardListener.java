// Stand-in for the NativeX ad SDK (an ad service, not rebuilt here): only what the adapter uses.
package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemRewardData;

public interface RewardListener {
    void onRedeem(RedeemRewardData redeemRewardData);
}
