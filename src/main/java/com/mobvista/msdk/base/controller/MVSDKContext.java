/*
 * One eager instance for the whole process; the context stays null until setContext, which the
 * example and the download-manager test call before the SDK runs.
 */
package com.mobvista.msdk.base.controller;

import android.content.Context;

/**
 * Holds the application context that the SDK was handed, for the parts that have none of their own.
 */
public class MVSDKContext {

	private static final MVSDKContext instance = new MVSDKContext();
	private Context context;

	private MVSDKContext() {

	}

	public static MVSDKContext getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
