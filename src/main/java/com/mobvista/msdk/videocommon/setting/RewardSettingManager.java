/*
 * One eager instance; storing null again, as H5DownloadManagerTest does before each test, returns
 * to the no-setting state.
 */
package com.mobvista.msdk.videocommon.setting;

/**
 * Keeps the reward setting the SDK last handed it; null until then.
 */
public class RewardSettingManager {

	private static final RewardSettingManager instance = new RewardSettingManager();
	private RewardSetting rewardSetting;

	private RewardSettingManager() {

	}

	public static RewardSettingManager getInstance() {
		return instance;
	}

	public RewardSetting getRewardSetting() {
		return rewardSetting;
	}

	public void setRewardSetting(RewardSetting rewardSetting) {
		this.rewardSetting = rewardSetting;
	}
}
