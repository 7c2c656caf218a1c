/*
 * Checks that ApplemintDictionary.queryDictionary parses the query of both app URL schemes, and
 * that Lang.L returns the app's string resources.
 */
package com.daldavel.com2ushub.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.daldavel.com2ushub.android.key.R;

// the app's query dictionary and strings
@RunWith(RobolectricTestRunner.class)
public class HubPartsTest {

	@Test
	public void applemintDictionaryDecodesBothSchemes() throws Exception {
		// Values are percent-decoded, and a bare key with no "=" is left out, which is why the
		// length is 2.
		ApplemintDictionary params = ApplemintDictionary.queryDictionary("c2shubapp://toast?TEXT=Saved%20it&DURATION=1&bare");
		assertEquals("Saved it", params.getString("TEXT"));
		assertEquals("1", params.getString("DURATION"));
		assertEquals(2, params.length());

		params = ApplemintDictionary.queryDictionary("c2shub://getpicture?type=camera");
		assertEquals("camera", params.getString("type"));

		assertEquals(0, ApplemintDictionary.queryDictionary("c2shubapp://close").length());
		// A URL with no query gives an empty dictionary, and so does a query under any other
		// scheme.
		assertEquals(0, ApplemintDictionary.queryDictionary("market://details?id=x").length());
	}

	@Test
	public void langGivesTheAppString() {
		// Lang.L returns the resource string for the default locale.
		assertEquals("Feed", Lang.L(RuntimeEnvironment.getApplication(), R.string.LEFT_MENU_FEED));
	}
}
