/*
 * Reads and removes string values in the app-private preferences file peppermint_local_storage. A
 * missing key reads as null.
 */
package com.daldavel.peppermint;

import android.content.Context;

// key/value data in app-private storage
public class LocalStorage {
	private static final String STORAGE_NAME = "peppermint_local_storage";

	public static String getDataValueWithKey(Context context, String key) {
		return context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void removeDataValueWithKey(Context context, String key) {
		// commit writes before returning, so the removal is on disk when this call ends.
		context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
