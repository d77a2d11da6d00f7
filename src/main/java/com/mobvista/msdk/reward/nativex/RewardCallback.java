/*
 * A failed show gets a reason, such as "NO_AD" when no ad is ready.
 */
package com.mobvista.msdk.reward.nativex;

public interface RewardCallback {

	void onAdShow();

	void onShowFail(String error);

	void onReward(boolean isCompleteView, String rewardInfo);
}
