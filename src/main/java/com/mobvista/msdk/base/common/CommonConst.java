/*
 * The property is read once, when this class is first loaded; setting it later has no effect.
 */
package com.mobvista.msdk.base.common;

public class CommonConst {

	/** the analytics address; the system property mvsdk.analytics.host points it elsewhere */
	public static final String COMMON_ANALYTICS_HOST = System.getProperty("mvsdk.analytics.host",
			"http://127.0.0.1:8087/");
}
