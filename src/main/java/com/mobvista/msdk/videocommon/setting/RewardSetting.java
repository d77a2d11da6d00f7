/*
 * Plain holder; plct is 0 until set, and its test sets 50 to expire cached pages quickly.
 */
package com.mobvista.msdk.videocommon.setting;

/**
 * The server's reward video setting.
 */
public class RewardSetting {

	/** ending page cache lifetime, in milliseconds */
	private long plct;

	public long getPlct() {
		return plct;
	}

	public void setPlct(long plct) {
		this.plct = plct;
	}
}
