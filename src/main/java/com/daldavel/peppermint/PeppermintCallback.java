package com.daldavel.peppermint;

import org.json.JSONObject;

// the SDK's callback: what PeppermintRequest answers through onResponse arrives in run
public abstract class PeppermintCallback implements ResponseCallback {
	public abstract void run(JSONObject json);

	@Override
	public void onResponse(JSONObject json) {
		run(json);
	}
}
