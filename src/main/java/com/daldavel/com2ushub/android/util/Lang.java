/*
 * Static shortcuts for Context.getString; the second fills format placeholders from args.
 */
package com.daldavel.com2ushub.android.util;

import android.content.Context;

public class Lang {
	public static String L(Context context, int id) {
		return context.getString(id);
	}
	
	public static String L(Context context, int id, String... args) {
		return context.getString(id, args);
	}
}
