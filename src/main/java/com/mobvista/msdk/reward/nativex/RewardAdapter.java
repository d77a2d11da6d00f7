/*
 * Load results go to the listener given to setListener, show results and the reward to the
 * callback given to showAd.
 */
package com.mobvista.msdk.reward.nativex;

import android.app.Activity;

/**
 * What the SDK's controller calls on a third-party rewarded video network.
 */
public interface RewardAdapter {

	boolean isSdkAvailable();

	boolean isAdReady();

	void requestAd(Activity activity, String unitIdFromServer, String placementId);

	void showAd(RewardCallback callback);

	void setListener(VideoLoadListener listener);
}
