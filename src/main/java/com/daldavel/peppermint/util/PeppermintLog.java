/*
 * Writes debug messages to Android's Log under one fixed tag.
 */
package com.daldavel.peppermint.util;

import android.util.Log;

public class PeppermintLog {
	private static final String TAG = "Peppermint";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
