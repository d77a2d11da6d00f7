/*
 * Told whether an ad requested through requestAd loaded or failed.
 */
package com.mobvista.msdk.reward.nativex;

public interface VideoLoadListener {

	void onVideoLoadSuccess();

	void onVideoLoadFail();
}
