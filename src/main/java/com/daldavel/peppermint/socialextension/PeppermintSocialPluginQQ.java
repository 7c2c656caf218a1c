/*
 * Adapts the Tencent QQ SDK to the SocialPlugin interface under the service name "qq". The static
 * factory reads the host activity from the PluginManager context and looks up a "qq_appid" string
 * resource, and the constructor creates the SDK instance and login listener only when both exist.
 * All state is static, so every instance shares one activity, app id, SDK handle and listener, and
 * each factory call overwrites them. connect starts an SDK login when no session is valid, and the
 * token request answers its callback with error_code 0 and the credentials, or with 2003.
 */
package com.daldavel.peppermint.socialextension;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.PeppermintLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class PeppermintSocialPluginQQ extends SocialPlugin
{
	/**
	 * Shared by all instances; requestUserTokenWithResponseCallback reports success only when
	 * token and openId are non-empty and loggedIn is true.
	 */
	private static String token;
	private static String openId;
	private static boolean loggedIn;
	/**
	 * Built by createListener and handed both to the SDK login call and to onActivityResultData,
	 * so both report to the same object.
	 */
	private static IUiListener loginListener;
	public static Tencent mTencent;
	public static Activity activity;
	public static String mAppid;

	/**
	 * Order matters: activity and mAppid must be filled before the constructor runs, because the
	 * constructor reads them to decide whether to create the SDK instance.
	 */
	public static SocialPlugin plugin()
	{
		PeppermintLog.log("PeppermintSocialPluginQQ plugin");
		activity = com.daldavel.peppermint.socialextension.PluginManager.getContext().getActivity();
		PeppermintSocialPluginQQ.loadQQAppId(activity);
		return new PeppermintSocialPluginQQ();
	}

    /**
     * If the resource is missing, getIdentifier returns 0 and getString then throws
     * Resources.NotFoundException, which the catch turns into a null mAppid; with a null activity,
     * mAppid keeps whatever value it already had.
     */
    private static void loadQQAppId(Activity activity) {
    	PeppermintLog.log("PeppermintSocialPluginQQ getQQAppId");
    	
        if (activity != null) {
            try{
    	    	mAppid = activity.getApplicationContext().getString(activity.getApplicationContext().getResources().getIdentifier("qq_appid", "string", activity.getApplicationContext().getPackageName()));

    	    	PeppermintLog.log("PeppermintSocialPluginQQ mAppid : " + mAppid);
            }
            catch (Exception e){
            	e.printStackTrace();
                PeppermintLog.log("PeppermintSocialPluginQQ getQQAppId failed, mAppid is null");
            	mAppid = null;
            }
        }
    }

	public PeppermintSocialPluginQQ()
	{
		PeppermintLog.log("PeppermintSocialPluginQQ()");

		// A null activity or an empty app id skips setup and leaves mTencent and loginListener as
		// they were, so a first failed setup leaves both null and later methods take their null
		// branches.
		if (activity != null && !TextUtils.isEmpty(mAppid)) {
			PeppermintLog.log("PeppermintSocialPluginQQ init");

			try {
				mTencent = Tencent.createInstance(mAppid, activity);
				createListener();
			} catch (Exception e) {
				e.printStackTrace();
				PeppermintLog.log("PeppermintSocialPluginQQ init exception");
			}
		} else {
			PeppermintLog.log("PeppermintSocialPluginQQ init fail");
		}
	}

	@Override
	public boolean isSupportedAction(SocialAction action)
	{
		PeppermintLog.log("PeppermintSocialPluginQQ isSupportedAction");

		// Only the token request reports as supported; every other action, connect and logout
		// included, returns false.
		switch (action) {
			case PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN:
				return true;
			default:
				return false;
		}
	}

	@Override
	public void connect() {
		PeppermintLog.log("PeppermintSocialPluginQQ connect");
		
		if (mTencent != null) {
			// A login is started only when the SDK reports no valid session; an existing session
			// is left as is.
			if (!mTencent.isSessionValid()) {
				PeppermintLog.log("connect isSessionValid false");
				mTencent.login(activity, "all", loginListener, true);
			} else {
				PeppermintLog.log("connect isSessionValid true");
			}
		} else {
			PeppermintLog.log("PeppermintSocialPluginQQ mTencent is null");
			// Without an SDK instance, the inherited doWork runs instead of a login.
			doWork();
		}
	}
	
	private void createListener() {
		loginListener = new IUiListener() {
	        @Override
	        public void onComplete(Object response) {
	        }
	        
	        @Override
			public void onError(UiError uiError) {
			}
	        @Override
			public void onCancel() {
			}
			};
	}

    /**
     * Passes the activity result to the SDK together with loginListener, so the SDK can report the
     * login outcome to that listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		PeppermintLog.log("PeppermintSocialPluginQQ onActivityResult");
        
		Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
	}

	@Override
	public void disconnect() {
		PeppermintLog.log("PeppermintSocialPluginQQ disconnect");
		// loggedIn is cleared before the null checks, so later token requests answer 2003 even
		// when there was no SDK instance to log out of.
		loggedIn = false;

		if( activity != null && mTencent != null ) {
			PeppermintLog.log("disconnect logout");
			mTencent.logout(activity);
		}
	}

	@Override
	public boolean isConnected() {
		PeppermintLog.log("PeppermintSocialPluginQQ isConnected");
		
		if(mTencent == null) {
			PeppermintLog.log("isConnected mTencent is null");
			return false;
		}
		
		boolean isConnected = false;
		// Both a valid SDK session and an openId in the SDK's token object are required; the
		// static loggedIn flag is not consulted here.
		if (mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null)
			isConnected = true;

		if (!isConnected) {
			PeppermintLog.log("isConnected need to login");
		}
		
		return isConnected;
	}

	@Override
	public String getServiceName() {
		return "qq";
	}
	
	@Override
	public void requestConnectWithResponseCallback(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestConnectWithResponseCallback");
		
	}
	
	@Override
	public void requestUserMeWithResponseCallback(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestUserMeWithResponseCallback");
		
	}
	
	@Override
	public void requestUserTokenWithResponseCallback(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestUserTokenWithResponseCallback(PeppermintCallback");

	}
	
	@Override
	public void requestUserTokenWithResponseCallback(JSONObject jsonObject, PeppermintCallback responseCallback) {
		PeppermintLog.log("PeppermintSocialPluginQQ requestUserTokenWithResponseCallback(JSONOBject, PeppermintCallback)");
		
		JSONObject jso = new JSONObject();
		
		PeppermintLog.log("PeppermintSocialPluginQQ requestUserTokenWithResponseCallback token : " + token);
		PeppermintLog.log("PeppermintSocialPluginQQ requestUserTokenWithResponseCallback openId : " + openId);

		
		// All three must hold: for example, a non-empty token and openId with loggedIn false still
		// produce the 2003 response below.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId) && loggedIn) {
			try {
				jso.put("error_code", 0);
				jso.put("service", getServiceName());
				jso.put("type", SocialRequest.pathOf(SocialAction.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN));
				jso.put("token", token);
				jso.put("openId", openId);
				responseCallback.run(jso);
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				PeppermintLog.log("requestUserTokenWithResponseCallback JSONException");
			} catch (Exception e) {
				e.printStackTrace();
				PeppermintLog.log("requestUserTokenWithResponseCallback Exception");
				return;
			}
		} else {
			PeppermintLog.log("requestUserTokenWithResponseCallback token or openId is null");
		}
		
		// Reached on missing token or on failure while building the success response
		try {
			// put replaces any error_code, service and type left by the success branch, but a
			// token or openId already added there stays in the object.
			jso.put("error_code", 2003);
			jso.put("service", getServiceName());
			jso.put("type", SocialRequest.pathOf(SocialAction.PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even if building the error object failed, so on this path the callback still
		// receives the object, possibly with fewer keys.
		responseCallback.run(jso);

	}

	@Override
	public void requestFriendsWithResponseCallback(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestFriendsWithResponseCallback");

	}
	
	@Override
	public void requestFriendsWithResponseCallback(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestFriendsWithResponseCallback");

	}
	
	@Override
	public void requestInvitationListWithResponseCallback(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestInvitationListWithResponseCallback");

	}
	
	@Override
	public void shareAppActivityWithParams(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ shareAppActivityWithParams");

	}
	
	@Override
	public void sendAppMessageWithParams(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ sendAppMessageWithParams");

	}

	@Override
	public void sendAppInvitationWithParams(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ sendAppInvitationWithParams");

	}
	
	@Override
	public void queryWithParams(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ queryWithParams");

	}
	
	@Override
	public void sendBusinessModel(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ sendBusinessModel");

	}

	@Override
	public void requestInviteDialog(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestInviteDialog");

	}

	@Override
	public void requestReceivedInvite(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestReceivedInvite");

	}

	@Override
	public void requestUserProfileImage(JSONObject jsonObject, PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ requestUserProfileImage");

	}

	@Override
	public void isAuthorized(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ isAuthorized");

	}

	@Override
	public void logout(PeppermintCallback responseCallback) {

		PeppermintLog.log("PeppermintSocialPluginQQ logout");
		loggedIn = false;
		
		// With a null activity, neither disconnect nor the callback runs, so the caller gets no
		// response.
		if( activity != null ) {
			PeppermintLog.log("do logout");
			disconnect();
			
			JSONObject jso = new JSONObject();
			try {
				jso.put("service", getServiceName());
				jso.put("type", SocialRequest.pathOf(SocialAction.PEPPERMINT_SOCIAL_ACTION_LOGOUT));
				jso.put("error_code", 0);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			
			// Reports error_code 0 after disconnect, whether or not an SDK instance was there to
			// log out.
			responseCallback.run(jso);
		}
	}
}
