/*
 * Receives a JSON response; PeppermintCallback forwards it to run.
 */
package com.daldavel.peppermint;

import org.json.JSONObject;

public interface ResponseCallback {
	public void onResponse(JSONObject json);
}
