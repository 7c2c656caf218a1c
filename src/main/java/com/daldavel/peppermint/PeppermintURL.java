package com.daldavel.peppermint;

import com.daldavel.com2ushub.android.constant.AppConstant;

/**
 * Holds the URL constants used by the Peppermint classes.
 */
public class PeppermintURL {
	// the Hub login is kept in the cookies of the app's web
	public static final String PEPPERMINT_COOKIE_URL = AppConstant.PEPPERMINT_APP_WEB_BASE_URL;
}
