/*
 * Reads the query string of an app link into a JSONObject of decoded name/value pairs.
 */
package com.daldavel.peppermint;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Dictionary extends JSONObject {
	
	public static Dictionary queryDictionary(String URL) {
		// Swapping "c2shub" for "http" lets java.net.URL parse the link; the result is null when
		// there is no query and empty when the URL is malformed.
		String str = URL.replace("c2shub", "http");
		Dictionary rval = null;
		try {
			URL url = new URL(str);
			String query = url.getQuery();
			if (query != null && query.length() != 0) {
				rval = decodeUrl(query);
			}
		} catch (MalformedURLException e) {
			rval = new Dictionary();
		}
		return rval;
	}

	private static Dictionary decodeUrl(String s) {
		Dictionary params = new Dictionary();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				// Splitting at the first "=" only, so "b=x%3Dy=z" gives b="x=y=z"; parts without
				// "=" are dropped and a repeated name keeps its last value.
				String v[] = parameter.split("=", 2);
				if (v.length == 2) {
					String name = URLDecoder.decode(v[0]);
					String value = URLDecoder.decode(v[1]);
					try {
						params.put(name, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return params;
		} else {
			return params;
		}
	}

	public static boolean isNumeric(String str) {
		// An optional minus, digits and an optional fraction: "-3.5" matches, but ".5" and "1e3"
		// do not.
		Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
		return pattern.matcher(str).matches();
	}
}
