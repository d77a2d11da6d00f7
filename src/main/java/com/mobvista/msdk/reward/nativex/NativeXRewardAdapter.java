/*
 * Bridges the RewardAdapter contract to the NativeX monetization SDK through a chain of SDK
 * callbacks. requestAd stores the activity and placement and opens a session.
 * createSessionCompleted then starts a fetch with fetching set, and onEvent reports FETCHED as
 * load success. showAd shows the ready ad and registers a reward listener, and later events such
 * as BEFORE_DISPLAY, ERROR and NO_AD go to the RewardCallback. The fetching flag is what lets
 * onEvent tell a failed load from a failed show, and setListener must come before requestAd for
 * load results to be delivered.
 */
package com.mobvista.msdk.reward.nativex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.lang.ref.WeakReference;

public class NativeXRewardAdapter implements RewardAdapter,
		 OnAdEventV2, SessionListener{

	private static final String TAG = "NativeXAdapter";

	private boolean init;
	/**
	 * True from the start of fetchAd until FETCHED, ERROR or NO_AD arrives.
	 */
	private boolean fetching;

	private String placementID;
	private Activity mActivity;
	private VideoLoadListener loadListener;
	private RewardCallback rewardCallback;
	/**
	 * Wraps the stored activity. Every SDK call reads it through here and is skipped when it holds
	 * null.
	 */
	private WeakReference<Activity> activityWeakReference;
	
	public NativeXRewardAdapter() {
		super();
	}

	@Override
	public boolean isSdkAvailable() {
		boolean isAvliable = false;
		try {
			// Class.forName throws when the NativeX library is absent from the classpath, leaving
			// the result false.
			Class.forName("com.nativex.monetization.MonetizationManager");
			isAvliable = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvliable;
	}

	@Override
	public boolean isAdReady() {
		// With no placement set nothing was fetched, so it is not ready.
		boolean b = false;
		if (!TextUtils.isEmpty(placementID)) {
			b = MonetizationManager.isAdReady(placementID);
		}
		return b;
	}

	@Override
	public void requestAd(Activity activity, String unitIdFromServer,
			String placementId) {
		try {
			if (isSdkAvailable()) {
				// The activity and placement are stored only when the unit id is non-empty and a
				// placement id or a previous activity exists; otherwise the load fails.
				if (!TextUtils.isEmpty(unitIdFromServer) && (!TextUtils.isEmpty(placementId)|| mActivity != null)) {
					this.mActivity = activity;
					this.placementID = placementId;
					activityWeakReference = new WeakReference<Activity>(mActivity);
					// A null activity means no session is created and no load callback is made.
					if(activityWeakReference != null && activityWeakReference.get() != null){
						MonetizationManager.createSession(activityWeakReference.get(), unitIdFromServer, this);
					}
				} else if (loadListener != null) {
					// Load failure is reported only when a listener was set through setListener.
					loadListener.onVideoLoadFail();
				}
			} else if (loadListener != null) {
				loadListener.onVideoLoadFail();
			}
		} catch (Exception e) {
			if (loadListener != null) {
				loadListener.onVideoLoadFail();
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onEvent(AdEvent adEvent, AdInfo adInfo, String errorCode) {
		try {
			switch (adEvent) {
			case FETCHED:
				Log.e(TAG, " event FETCHED : " + adInfo.getPlacement());
				fetching = false;
				if(loadListener != null){
					Log.e(TAG, "NativeX onVideoLoadSuccess");
					loadListener.onVideoLoadSuccess();
				}
				break;
			case ALREADY_FETCHED:
				Log.e(TAG, " event ALREADY_FETCHED : " + adInfo.getPlacement());
				// On ALREADY_FETCHED and ALREADY_SHOWN the adapter calls fetchAd or showReadyAd
				// again for the stored placement, with itself as the event listener.
				if(activityWeakReference != null && activityWeakReference.get() != null){
					MonetizationManager.fetchAd(activityWeakReference.get(), placementID, this);
				}
				break;
			case ALREADY_SHOWN:
				Log.e(TAG, " event ALREADY_SHOWN : " + adInfo.getPlacement());
              if(activityWeakReference != null && activityWeakReference.get() != null){
				  MonetizationManager.showReadyAd(activityWeakReference.get(), placementID, this);
              }
				break;
			case BEFORE_DISPLAY:
				Log.e(TAG, " event BEFORE_DISPLAY");
                if(rewardCallback != null){
					rewardCallback.onAdShow();
                }
				break;
			case VIDEO_COMPLETED:
				Log.e(TAG, " event VIDEO_COMPLETED");
				break;
			case DISMISSED:
				Log.e(TAG, " event DISMISSED");
				break;
			case ERROR:
				// ERROR and NO_AD fail the load while a fetch is pending, else the show.
				if(fetching){
					fetching = false;
					if(loadListener != null){
						loadListener.onVideoLoadFail();
					}
				}else if(rewardCallback != null){
					rewardCallback.onShowFail("showFail");
                }
				Log.e(TAG, " event ERROR");
				break;
			case NO_AD:
				Log.e(TAG, " event NO_AD");
				if(fetching){
					fetching = false;
					if(loadListener != null){
						loadListener.onVideoLoadFail();
					}
				}else if(rewardCallback != null){
					rewardCallback.onShowFail("NO_AD");
                }
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAd(RewardCallback callback) {
		// Stored before any check so every fail path and the later BEFORE_DISPLAY event reach this
		// callback.
		this.rewardCallback = callback;
		if(activityWeakReference != null && activityWeakReference.get() != null && !TextUtils.isEmpty(placementID)){
			try {
				MonetizationManager.showReadyAd(activityWeakReference.get(), placementID, this);
				// The reward listener is set after showReadyAd returns and is replaced on each
				// showAd call. It reports a reward once per non-null redeem, whatever the amounts.
				MonetizationManager.setRewardListener(new RewardListener() {

					@Override
					public void onRedeem(RedeemRewardData redeemRewardData) {
						Log.e(TAG, "onRedeem()");
						int totalReward = 0;

						if (redeemRewardData != null) {
							Reward[] rewards = redeemRewardData.getRewards();
							for (Reward reward : rewards) {

								Log.d("SampleApp",
										"Reward: rewardName:"+ reward.getRewardName() + 
												" rewardId:"+ reward.getRewardId()+ 
												" amount:"+ Double.toString(reward .getAmount()));
								// The running sum is cast to int at each step: 0 + 2.7 gives 2,
								// then 2 + 1.5 gives 3.
								totalReward = (int) (totalReward + reward.getAmount());
							}
							if(rewardCallback != null){
								rewardCallback.onReward(true, null);
							}
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if(rewardCallback != null){
					rewardCallback.onShowFail("showFail");
				}
			}
		} else if (rewardCallback != null) {
			// Without a live activity or a placement the show fails at once.
			rewardCallback.onShowFail("showFail");
		}
	}

	@Override
	public void setListener(VideoLoadListener listener) {
		this.loadListener = listener;
	}


	@Override
	public void createSessionCompleted(boolean success, boolean handledDeferredDeepLink, String message) {
		try {
			init = success;
			Log.e(TAG, "init status:" + init);
			if(init){
				if(activityWeakReference != null && activityWeakReference.get() != null){
					// Load success is reported when the FETCHED event arrives.
					fetching = true;
					MonetizationManager.fetchAd(activityWeakReference.get(), placementID, this);
				}
			}else{
				// A failed session reports load failure directly, since no fetch follows.
				if(loadListener != null){
					Log.e(TAG, "NativeX onVideoLoadFail");
					loadListener.onVideoLoadFail();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
