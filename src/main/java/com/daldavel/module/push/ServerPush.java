/*
 * Keeps one shared wrapper around a Push object, built on the first create call with logging and
 * the GCM and local push operations turned off. create must run before getInstance, which
 * otherwise returns null. updateToken posts the push registration id to the app web endpoint
 * through PeppermintRequest and passes the reply to the caller's callback.
 */
package com.daldavel.module.push;

import android.app.Activity;
import android.content.Context;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerPush {
	private static MainActivity activity;
	private Push push = null;

	private static ServerPush instance = null;
	
	private ServerPush(Activity context) {
		push = new Push(context);
		push.setLogged(false);
		push.setOperationGCMPushOnRunning(false);
		push.setOperationLocalPushOnRunning(false);
		push.registerCallbackHandler(new PushCallback() {					
			@Override
			public void onReceivedLocalPush(int pushType, int noticeId) {
			}
			
			@Override
			public void onReceivedGCMPush(int pushType, int noticeId) {
			}
		});						
	}
	
	public void setVibration(boolean isEnable) {
		if (isEnable) {
			push.setVib(Push.ON);
		} else {
			push.setVib(Push.OFF);
		}
	}
	
	/**
	 * Each call replaces the stored activity used by messagePush and friendRequestPush, but an
	 * existing instance keeps the Push built from the first activity.
	 */
	public static ServerPush create(MainActivity mainActivity) {
		activity = mainActivity;
		if (instance == null) {
			instance = new ServerPush(activity);
		}
		return instance;
	}
	
	public static ServerPush getInstance() {
		return instance;
	}
	
	private final String getToken() {		
		return push.getRegistrationId();
	}
	
	public void updateToken(Context mContext, PeppermintCallback peppermintCallback) {
		final PeppermintRequest request = new PeppermintRequest();
		String token = getToken();

		// A missing registration id is sent as an empty token instead of skipping the request.
		if( token == null ) {
			token = "";
		}
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("platform", "A");
		} catch (JSONException e) {
			e.printStackTrace();
		}
						
		request.request(AppConstant.PEPPERMINT_APP_WEB_BASE_URL, "app/update_pushtoken", obj, peppermintCallback);
	}

	public void destroy() {
		push.destroy();
	}

	public void messagePush() {
		activity.messagePush();
	}
	
	public void friendRequestPush() {
		activity.friendRequestPush();
	}
	
	public void setPushTurnOff() {
		push.setPush(Push.OFF);
	}
	
	public void setPushTurnOn() {
		push.setPush(Push.ON);
	}
}
