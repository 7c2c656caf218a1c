/*
 * Shared, changeable SDK settings: an Android id that is null until assigned, and the profile
 * server URL.
 */
package com.daldavel.peppermint;

import com.daldavel.com2ushub.android.constant.AppConstant;

public class PeppermintConfig {
	public static String androidId = null;
	public static String profileServerUrl = AppConstant.PEPPERMINT_API_BASE_URL;

	// v2 APIs answering one user: user/{hub_uid}
	public static boolean isSingleUserApi(String type) {
		// The whole string must match. "user/abc" gives true, and "user/abc/friends" gives false.
		return type != null && type.matches("user/[^/]+");
	}
}
