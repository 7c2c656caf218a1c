/*
 * Base of a social-network plugin. Subclasses supply sign-in (connect, isConnected) and the
 * requests, and connectForAction routes one action to them. When the user is not signed in, the
 * plugin keeps that action with its params and callback and calls connect. The subclass must then
 * call doWork on success, or handleAuthError or handleAuthCancel on failure. These either run the
 * kept action or answer its callback with an error JSON holding service, type, error_code and
 * error_msg.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PeppermintSocialPlugin {
	private static final String TAG = "PeppermintSocialPlugin";

	/**
	 * These codes go into the error JSON's error_code field.
	 */
	public static final int ERROR_AUTH = 2001;
	public static final int ERROR_AUTH_CANCELED = 2002;
	public static final int ERROR_NOT_SUPPORTED = 2004;

	// the action waiting for the sign-in
	private PeppermintSocialAction pendingAction = null;
	/**
	 * Only one action can wait at a time. A second connectForAction before the sign-in ends
	 * replaces the first, whose callback is then never called.
	 */
	private JSONObject pendingParams = null;
	private PeppermintCallback pendingCallback = null;

	public abstract String getServiceName();

	public abstract boolean isSupportedAction(PeppermintSocialActionType actionType);

	public abstract void connect();

	public abstract void disconnect();

	public abstract boolean isConnected();

	public abstract void requestUserMeWithResponseCallback(PeppermintCallback responseCallback);

	public abstract void requestFriendsWithResponseCallback(PeppermintCallback responseCallback);

	public abstract void requestInvitationListWithResponseCallback(PeppermintCallback responseCallback);

	public abstract void shareAppActivityWithParams(JSONObject params, PeppermintCallback callback);

	public abstract void sendAppMessageWithParams(JSONObject params, PeppermintCallback callback);

	public abstract void sendAppInvitationWithParams(JSONObject params, PeppermintCallback callback);

	public abstract void queryWithParams(JSONObject params, PeppermintCallback callback);

	// runs the action now when signed in, else after the sign-in
	public void connectForAction(PeppermintSocialAction action, JSONObject params, PeppermintCallback callback) {
		L.i(TAG, "connectForAction : " + action.getType());
		// action and callback must be non-null. An unsupported type is answered at once with 2004,
		// and connect is not called.
		if (!isSupportedAction(action.getType())) {
			callback.run(errorJson(action, ERROR_NOT_SUPPORTED, "Not supported action"));
			return;
		}
		if (isConnected()) {
			runAction(action, params, callback);
			return;
		}
		pendingAction = action;
		pendingParams = params;
		pendingCallback = callback;
		// Returns at once. The outcome arrives later through doWork or
		// handleAuthError/handleAuthCancel.
		connect();
	}

	// the sign-in is done: runs the waiting action
	protected void doWork() {
		PeppermintSocialAction action = pendingAction;
		// Cleared before running, so a second doWork, or a later auth failure, finds nothing
		// pending and does nothing.
		pendingAction = null;
		if (action != null) {
			runAction(action, pendingParams, pendingCallback);
		}
	}

	protected void handleAuthError(Exception e) {
		// A null exception message makes org.json drop the error_msg key from the JSON.
		answerPending(ERROR_AUTH, e.getMessage());
	}

	protected void handleAuthCancel(Exception e) {
		answerPending(ERROR_AUTH_CANCELED, e.getMessage());
	}

	private void answerPending(int errorCode, String errorMsg) {
		PeppermintSocialAction action = pendingAction;
		pendingAction = null;
		// Nothing happens when no action is waiting, for example when connect was called directly.
		if (action != null && pendingCallback != null) {
			pendingCallback.run(errorJson(action, errorCode, errorMsg));
		}
	}

	/**
	 * Builds, for example, {"service":…,"type":…,"error_code":2001,"error_msg":…}.
	 */
	private JSONObject errorJson(PeppermintSocialAction action, int errorCode, String errorMsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("service", getServiceName());
			json.put("type", PeppermintSocialAction.nameFromType(action.getType()));
			json.put("error_code", errorCode);
			json.put("error_msg", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void runAction(PeppermintSocialAction action, JSONObject params, PeppermintCallback callback) {
		// Each of the seven listed types calls one abstract method with the callback. Any other
		// type does nothing and never calls the callback.
		switch (action.getType()) {
		case PeppermintSocialActionRequestUserMe:
			requestUserMeWithResponseCallback(callback);
			break;
		case PeppermintSocialActionRequestFriends:
			requestFriendsWithResponseCallback(callback);
			break;
		case PeppermintSocialActionRequestInvitationList:
			requestInvitationListWithResponseCallback(callback);
			break;
		case PeppermintSocialActionShareAppActivity:
			shareAppActivityWithParams(params, callback);
			break;
		case PeppermintSocialActionSendAppMessage:
			sendAppMessageWithParams(params, callback);
			break;
		case PeppermintSocialActionSendAppInvitation:
			sendAppInvitationWithParams(params, callback);
			break;
		case PeppermintSocialActionQuery:
			queryWithParams(params, callback);
			break;
		default:
			break;
		}
	}

	// Hub gender code: 1 male, 2 female, 0 unknown
	protected int genderCodeFromString(String gender) {
		// Only "m" or "f", in either case, match. "male" and null both give 0.
		if ("m".equalsIgnoreCase(gender)) {
			return 1;
		} else if ("f".equalsIgnoreCase(gender)) {
			return 2;
		}
		return 0;
	}

	protected Object pepperStringOrNull(Object value) {
		// Null, JSONObject.NULL and a value whose text is empty all become JSONObject.NULL, so the
		// field is written as JSON null. For example, "" gives NULL, while "0" is kept.
		if (value == null || JSONObject.NULL.equals(value) || String.valueOf(value).length() == 0) {
			return JSONObject.NULL;
		}
		return value;
	}
}
