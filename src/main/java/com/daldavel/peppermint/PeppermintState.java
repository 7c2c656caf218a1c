/*
 * Holds the SDK's application context, which is null until setContext runs, and gives the build's
 * fixed app id.
 */
package com.daldavel.peppermint;

import android.content.Context;

import com.daldavel.com2ushub.android.constant.AppBuildConfig;

public class PeppermintState {
	private static Context context = null;

	public static void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppId() {
		return AppBuildConfig.PEPPERMINT_INFO_APPID;
	}
}
