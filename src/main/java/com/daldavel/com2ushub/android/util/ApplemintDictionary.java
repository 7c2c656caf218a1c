/*
 * Reads the query-string parameters of an app link into a JSON object of string keys and values.
 * queryDictionary rewrites the custom scheme to http so java.net.URL can parse the link, then
 * passes the query part to decodeUrl, which splits and URL-decodes the pairs. A link that cannot
 * be parsed, or has an empty query, gives an empty object.
 */
package com.daldavel.com2ushub.android.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplemintDictionary extends JSONObject{
    public ApplemintDictionary() {
        super();
    }

    /*
     * Parse a URL, extracting its query string parameters into a dictionary
     */
    public static ApplemintDictionary queryDictionary(String url) {
        // c2shubapp has to be replaced before c2shub, or it would become httpapp, which URL
        // rejects as an unknown protocol.
        url = url.replace("c2shubapp", "http");
        url = url.replace("c2shub", "http");
        ApplemintDictionary params;

        try {
            URL u = new URL(url);
            String query = u.getQuery();
            if (query == null || query.length() == 0) {
                params = new ApplemintDictionary();
            } else {
                params = decodeUrl(query);
            }
        } catch (MalformedURLException e) {
            params = new ApplemintDictionary();
        }

        return params;
    }

    /*
     * Decode a URL into a dictionary
     */
    private static ApplemintDictionary decodeUrl(String s) {
        ApplemintDictionary params = new ApplemintDictionary();
        if (s != null) {
            String array[] = s.split("&");

            for (String parameter : array) {
                // A limit of 2 splits on the first = only, so "a=b=c" gives key a with value b=c.
                // A piece with no = is dropped, and a repeated key keeps its last value.
                String v[] = parameter.split("=", 2);
                if(v.length == 2)
                {
                	String key = URLDecoder.decode(v[0]);
                	String value = URLDecoder.decode(v[1]);
                	try {
                		params.put(key, value);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                }
            }
        }

        return params;
    }
    
    public static boolean isNumeric(String str)
    {
    	return str.matches("-?\\d+(\\.\\d+)?");
    }
}
