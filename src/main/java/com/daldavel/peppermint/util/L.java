/*
 * Passes an info-level message and its tag to Android's Log.
 */
package com.daldavel.peppermint.util;

import android.util.Log;

public class L {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
