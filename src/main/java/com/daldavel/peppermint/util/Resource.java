/*
 * Finds a resource id by a name such as "R.type.name" in the app's own package.
 */
package com.daldavel.peppermint.util;

import android.content.Context;
import android.content.res.Resources;

public class Resource {
	// "R.type.name" -> the resource id in the app's package
	public static int R(Context context, String name) throws Resources.NotFoundException {
		String[] parts = name.split("\\.");
		// "R.drawable.icon" looks up drawable "icon". Any other number of parts, or an unknown
		// name, gives 0, which is thrown as NotFoundException.
		int id = parts.length == 3 ? context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName()) : 0;
		if (id == 0) {
			throw new Resources.NotFoundException(name);
		}
		return id;
	}
}
