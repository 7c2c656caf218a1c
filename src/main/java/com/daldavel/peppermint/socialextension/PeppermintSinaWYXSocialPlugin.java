/*
 * Adapts the Sina Weibo Android SDK to the PeppermintSocialPlugin contract. The static plugin()
 * factory builds an instance that holds a Weibo object, connect() runs SSO authorization and
 * stores the returned token and uid, and the request methods send HTTP calls through
 * AsyncWeiboRunner. Every request method reads mAccessToken and most also read mCurUid, so connect
 * must have completed before any of them run. Each asynchronous listener turns its outcome into a
 * JSONObject through a matching *JsonForPlugin helper and passes that object to the caller's
 * PeppermintCallback. Failures are reported with error_code 2003 and the exception message as
 * error_msg, and onActivityResult hands activity results to the SSO handler that connect created.
 */
package com.daldavel.peppermint.socialextension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.util.L;
import com.daldavel.peppermint.util.Resource;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeppermintSinaWYXSocialPlugin extends PeppermintSocialPlugin {
	private static final String TAG = "PeppermintSinaWYXSocialPlugin";
	
	/**
	 * Host for the user, friendship and status calls; only the invitation send uses the mobile
	 * host below.
	 */
	private static final String WEIBO_API_BASE_URL = "https://api.weibo.com/2/";	// Common URL
	private static final String WEIBO_M_API_BASE_URL = "https://m.api.weibo.com/2/"; // AppInvitation Mobile URL
	/**
	 * Passed by plugin() to Weibo.getInstance together with the app key and SCOPE.
	 */
	private static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";
	
	// More than one scope, format example=> "email,"
	private static final String SCOPE = "email," + 
			"direct_messages_read,"
			+ "direct_messages_write,"
			+ "invitation_write,"
			+ "friendships_groups_read,"
			+ "friendships_groups_write,"
			+ "statuses_to_me_read,"
			+ "follow_app_official_microblog,";
	
	// 	JSON Key Values
	private static final String sJSONKey_ErrorCode = "error_code";
	private static final String sJSONKey_ErrorMsg = "error_msg";
	private static final String sJSONKey_Service = "service";
	private static final String sJSONKey_Type = "type";
	private static final String sJSONKey_Result = "result";
	private static final String sJSONKey_Friends = "friends";
	private static final String sJSONKey_Users = "users";
	private static final String sJSONKey_Receivers = "receivers";

	
	/**
	 * Weibo uid of the logged-in user, parsed from the authorization result in connect and sent as
	 * the uid parameter of the user and friend requests; it stays 0 until an authorization result
	 * carries a uid.
	 */
	private long mCurUid = 0;
	
	/* Sina Weibo SDK Member Variables */
	private Weibo mWeibo;
	/**
	 * In-memory token, null before connect completes and after disconnect; every request method
	 * calls getToken on it directly, so none may run before a completed connect.
	 */
	private Oauth2AccessToken mAccessToken;
	/**
	 * Created by connect and kept so that onActivityResult can hand SSO results back to it.
	 */
	private SsoHandler mSsoHandler;
	
	
	@Override
	public String getServiceName() {
		// Used as the service value in the response objects built below.
		return "sinaweibo";
	}

	
	@Override
	public boolean isSupportedAction(PeppermintSocialActionType actionType) {
		// Only the user-me, friends and app-activity share actions report true; any other type
		// falls to default and returns false.
		boolean isSupported = false;

		switch (actionType) {
		case PeppermintSocialActionRequestUserMe:
		case PeppermintSocialActionRequestFriends:
		case PeppermintSocialActionShareAppActivity:
			isSupported = true;
			break;

		default:
			break;
		}


		return isSupported;
	}

	
	@Override
	public void connect() {
		// mWeibo must already be set by initWithAppKey, which plugin() calls; the handler is
		// stored in a field so onActivityResult can forward results to it.
		mSsoHandler = new SsoHandler(PeppermintSocialManager.getPeppermint().getMainActivity(), mWeibo);
		mSsoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				L.i(TAG, "connect onWeiboException in!");

				// handle error
				handleAuthError(e);
			}

			@Override
			public void onError(WeiboDialogError e) {
				L.i(TAG, "connect onError in!");

				// handle error
				handleAuthError(new Exception(e.getLocalizedMessage()));
			}

			@Override
			public void onCancel() {
				L.i(TAG, "connect onCancel in!");

				// handle cancel
				handleAuthCancel(new Exception("User canceled log in."));
			}

			@Override
			public void onComplete(Bundle values) {
				L.i(TAG, "connect onComplete in!");
				L.i(TAG, "connect onComplete values : " + values.keySet());
				// Get access token, uid, expires_in that contained in values
				String token = values.getString("access_token");
		        String expires_in = values.getString("expires_in");
		        String uid = values.getString("uid");
		        
		        // uid may be absent from the bundle; mCurUid then keeps its previous value, which
		        // is 0 on the first connect.
		        if(uid != null) {
		        	mCurUid = Long.valueOf(uid);
		        }
		        
		        // expires_in is passed on as the string read from the bundle, and isSessionValid
		        // below decides whether the token is persisted.
		        mAccessToken = new Oauth2AccessToken(token, expires_in);
		        
		        // Only a valid session is saved through AccessTokenKeeper, which disconnect later
		        // reads in order to revoke; an invalid token is still kept in mAccessToken, but
		        // isConnected will report false for it.
		        if (mAccessToken.isSessionValid()) {
		            AccessTokenKeeper.keepAccessToken(PeppermintSocialManager.getPeppermint().getMainActivity(), mAccessToken);
		        }
		        
		        // invoke connect callback
		        PeppermintSinaWYXSocialPlugin.this.doWork();
			}
		}, null);
	}

	
	@Override
	public void disconnect() {
		// Cleared first, so isConnected returns false at once, whatever the outcome of the revoke
		// request below.
		mAccessToken = null;
		
		Context c = PeppermintSocialManager.getPeppermint().getMainActivity();
		// Revocation uses the persisted token, not mAccessToken, which was just cleared.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(c);
		// With no stored token, the access_token_null string resource is shown as a toast and
		// nothing is sent; a missing resource is silently ignored.
		if(TextUtils.isEmpty(accessToken.getToken())) {
			try {
				int accessTokenNullID = Resource.R(c, "R.string.access_token_null");
				Toast.makeText(c, c.getResources().getString(accessTokenNullID), Toast.LENGTH_LONG).show();
			} catch (Resources.NotFoundException e) {

			}
		} else {
			// 创建提交参数
			WeiboParameters params = new WeiboParameters();
			params.add("access_token", accessToken.getToken());

			// 异步请求
			AsyncWeiboRunner.request("https://api.weibo.com/oauth2/revokeoauth2", params, "POST", new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					L.i(TAG, "disconnect onIOException in!");
					e.printStackTrace();
				}

				@Override
				public void onError(WeiboException e) {
					L.i(TAG, "disconnect onError in!");
					e.printStackTrace();
				}

				@Override
				public void onComplete4binary(ByteArrayOutputStream out) {
					L.i(TAG, "disconnect onComplete4binary in!");
				}

				@Override
				public void onComplete(String response) {
					L.i(TAG, "disconnect onComplete in!");
					L.i(TAG, "disconnect onComplete response : " + response);

					if(!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							String result = jsonObj.getString("result");
							// Only a result of exactly "true" clears the stored token; any other
							// result, an empty response or unparseable JSON leaves it saved.
							if("true".equals(result)) {
								AccessTokenKeeper.clear(PeppermintSocialManager.getPeppermint().getMainActivity());
							}
						} catch (JSONException e) {
							L.i(TAG, "disconnect onComplete JSONException occured!");
							e.printStackTrace();
						}
					}
				}
			});
		}
	}


	@Override
	public boolean isConnected() {
		L.i(TAG, "isConnected in!");
		boolean isConnect = false;
		
		// Needs both a token and an unexpired session, so a token that failed isSessionValid at
		// connect time counts as not connected.
		if(mAccessToken != null && mAccessToken.isSessionValid()) {
			isConnect = true;
		}
		
		return isConnect;
	}

	/**
	 * Fetches users/show.json for mCurUid and delivers the mapped profile to responseCallback;
	 * network and API errors go through the same helper with isSucceeded false. With a null
	 * callback, the request is still sent but its result is dropped.
	 */
	@Override
	public void requestUserMeWithResponseCallback(final PeppermintCallback responseCallback) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("uid", mCurUid);
		bundle.add("access_token", mAccessToken.getToken());
		
		String showUserUrl = WEIBO_API_BASE_URL + "users/show.json";
		
		AsyncWeiboRunner.request(showUserUrl, bundle, "GET", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				L.i(TAG, "requestUserMeWithResponseCallback onIOException in!");
				e.printStackTrace();
				// handle error
				if(responseCallback != null) {
					JSONObject jObj = userMeJsonForPlugin(e.getLocalizedMessage(), false);
					responseCallback.run(jObj);
				}
			}
			
			@Override
			public void onError(WeiboException e) {
				L.i(TAG, "requestUserMeWithResponseCallback onError in!");
				e.printStackTrace();
				// handle error
				if(responseCallback != null) {
					JSONObject jObj = userMeJsonForPlugin(e.getLocalizedMessage(), false);
					responseCallback.run(jObj);
				}
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream out) {
				L.i(TAG, "requestUserMeWithResponseCallback onComplete4binary in!");
			}
			
			@Override
			public void onComplete(String response) {
				L.i(TAG, "requestUserMeWithResponseCallback onComplete in!");
				L.i(TAG, "onComplete response : " + response);
				
				if(responseCallback != null) {
					JSONObject jObj = userMeJsonForPlugin(response, true);
					responseCallback.run(jObj);
				}
			}
		});
	}	
	
	// arg is the result String on success, the error message otherwise
	protected JSONObject userMeJsonForPlugin(String arg, boolean isSucceeded) {
		// On success the fresh object is replaced by the one userMeFromResult builds; on failure
		// error_code 2003 and the message are set instead. If arg is not valid JSON, the exception
		// is caught before service and type are added, and the empty object is returned.
		L.i(TAG, "userMeJsonForPlugin in!");
		JSONObject jObj = new JSONObject();
		try {
			if (isSucceeded) {
				jObj = this.userMeFromResult(new JSONObject(arg));
			} else {
				// error case
				jObj.put("error_code", 2003);
				jObj.put("error_msg", arg);
			}
			// These two keys are added after either branch, so error objects carry them as well.
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionRequestUserMe));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.i(TAG, "responseDict = " + jObj.toString());
		return jObj;
	}

	/**
	 * 
	 * @param result
	 *            : result is result object in JSON format
	 * @return JSONObject
	 */
	private JSONObject userMeFromResult(JSONObject result) {
		L.i(TAG, "userMeFromResult in!");
		// Maps Weibo user fields onto the plugin's profile keys (idstr to uid, lang to language,
		// name to username, description to bio). Keys Weibo does not supply here are set to
		// JSONObject.NULL so they still appear. Example: {"idstr":"42","lang":"zh-cn"} gives uid
		// "42", language "zh-cn" and JSONObject.NULL for username and bio.
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("uid", result.has("idstr")?result.get("idstr"):JSONObject.NULL);
			jObj.put("email", JSONObject.NULL);// no email provided
			jObj.put("birthday", JSONObject.NULL);// no birthday provided
			
			jObj.put("gender",(result.has("gender")? genderCodeFromString((String)result.get("gender")):JSONObject.NULL));
			jObj.put("country", JSONObject.NULL); // no country provided
			jObj.put("language", (result.has("lang")?result.get("lang"):JSONObject.NULL));
			
			jObj.put("screen_name", (result.has("screen_name")?pepperStringOrNull(result.get("screen_name")):JSONObject.NULL));
			jObj.put("username", (result.has("name")?pepperStringOrNull(result.get("name")):JSONObject.NULL));
			jObj.put("second_email", JSONObject.NULL); // no second email provided
			jObj.put("bio", (result.has("description")?pepperStringOrNull(result.get("description")):JSONObject.NULL));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jObj;
	}
	
	/**
	 * Fetches friendships/friends/bilateral.json for mCurUid and hands the callback an object
	 * whose friends key lists the returned users' idstr values, or holds JSONObject.NULL next to
	 * the error fields on failure.
	 */
	@Override
	public void requestFriendsWithResponseCallback(
			final PeppermintCallback responseCallback) {
		/* 
		 * Friends are the users who follow each other with the current user (bilateral relationship).
		 * */
		
		String getFriendsUidUrl = WEIBO_API_BASE_URL + "friendships/friends/bilateral.json";
		
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("access_token", mAccessToken.getToken());
		bundle.add("uid", mCurUid);
		
		AsyncWeiboRunner.request(getFriendsUidUrl, bundle, "GET", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				L.i(TAG, "requestFriendsWithResponseCallback onIOException in!");
				e.printStackTrace();
				// handle error
				if(responseCallback != null) {
					JSONObject jObj = friendsJsonForPlugin(e.getLocalizedMessage(), false);
					responseCallback.run(jObj);
				}
			}
			
			@Override
			public void onError(WeiboException e) {
				L.i(TAG, "requestFriendsWithResponseCallback onError in!");
				e.printStackTrace();
				// handle error
				if(responseCallback != null) {
					JSONObject jObj = friendsJsonForPlugin(e.getLocalizedMessage(), false);
					responseCallback.run(jObj);
				}
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream out) {
				L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
			}
			
			@Override
			public void onComplete(String response) {
				L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
				L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary response : " + response);
				
				if(responseCallback != null) {
					JSONObject jObj = friendsJsonForPlugin(response, true);
					responseCallback.run(jObj);
				}
			}
		});
	}

	protected JSONObject friendsJsonForPlugin(String arg, boolean isSucceeded) {
		L.i(TAG, "friendsJsonForPlugin in!");
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction
					.nameFromType(PeppermintSocialActionType.PeppermintSocialActionRequestFriends));
			// On success only friends is added, with no error_code key; on failure friends is
			// still present as JSONObject.NULL beside error_code 2003 and error_msg.
			if (isSucceeded) {
				jObj.put(PeppermintSinaWYXSocialPlugin.sJSONKey_Friends, friendUidsFromResult(arg));
			} else {
				// error case
				jObj.put(PeppermintSinaWYXSocialPlugin.sJSONKey_ErrorCode, 2003);
				jObj.put(PeppermintSinaWYXSocialPlugin.sJSONKey_ErrorMsg, arg);
				jObj.put(PeppermintSinaWYXSocialPlugin.sJSONKey_Friends, JSONObject.NULL);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.i(TAG, "responseDict = " + jObj);
		return jObj;
	}

	// arg is a JSON object string holding the "users" array
	private JSONArray friendUidsFromResult(String arg) {
		L.i(TAG, "friendUidsFromResult in!");
		// Collects each element's idstr in order. Example: {"users":[{"idstr":"7"},{"idstr":"9"}]}
		// yields ["7","9"]. A parse error or an element without idstr ends the loop, and the ids
		// gathered so far are returned.
		JSONArray friendsUidArr = new JSONArray();
		try {
			JSONObject obj = new JSONObject(arg);
			JSONArray friendsList = obj.getJSONArray("users");
			int size = friendsList.length();
			for (int i = 0; i < size; i++) {
				friendsUidArr.put(friendsList.getJSONObject(i).getString("idstr"));
			}
			
			// The four-space indent only pretty-prints the array for the log.
			L.i(TAG, "friendsUidArr : " + friendsUidArr.toString(4));
			return friendsUidArr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendsUidArr;
	}

	/**
	 * Uses the same bilateral friendships endpoint and parameters as
	 * requestFriendsWithResponseCallback, but keeps uid, name and picture for each user through
	 * invitationListJsonForPlugin.
	 */
	@Override
	public void requestInvitationListWithResponseCallback(
			final PeppermintCallback responseCallback) {
		/*
		 * Function:Respective to the result of requestFriends
		 */
		
		String getInvListUrl = WEIBO_API_BASE_URL + "friendships/friends/bilateral.json";
		
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("access_token", mAccessToken.getToken());
		bundle.add("uid", mCurUid);
		
		AsyncWeiboRunner.request(getInvListUrl, bundle, "GET", new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				L.i(TAG, "requestFriendsWithResponseCallback onIOException in!");
				e.printStackTrace();
				// handle error
				if(responseCallback != null) {
					JSONObject jObj = invitationListJsonForPlugin(e.getLocalizedMessage(), false);
					responseCallback.run(jObj);
				}
			}
			
			@Override
			public void onError(WeiboException e) {
				L.i(TAG, "requestFriendsWithResponseCallback onError in!");
				e.printStackTrace();
				// handle error
				if(responseCallback != null) {
					JSONObject jObj = invitationListJsonForPlugin(e.getLocalizedMessage(), false);
					responseCallback.run(jObj);
				}
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream out) {
				L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
			}
			
			@Override
			public void onComplete(String response) {
				L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
				L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary response : " + response);
				
				if(responseCallback != null) {
					JSONObject jObj = invitationListJsonForPlugin(response, true);
					responseCallback.run(jObj);
				}
			}
		});
	}

	protected JSONObject invitationListJsonForPlugin(String response, boolean isSucceeded) {
		
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionRequestInvitationList));
			// Success sets error_code 0 and users from usersFromResult; failure sets error_code
			// 2003 and the message, with no users key.
			if (isSucceeded) {
				jObj.put("error_code", 0);
				jObj.put("users", usersFromResult(response));
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		L.i(TAG, "responseDict = " + jObj.toString());
		return jObj;
	}

	/**
	 * 
	 * @param response
	 *            : JSON object string holding the "users" array
	 * @return
	 */
	private JSONArray usersFromResult(String response) {
		L.i(TAG, "usersFromResult in!");
		// Converted objects are gathered in a list and wrapped only at the end, so a parse failure
		// midway still returns the users converted before it.
		ArrayList<JSONObject> usersArrList = new ArrayList<JSONObject>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray usersJSONArr = jsonObj.getJSONArray("users");
			
			int jarrSize = usersJSONArr.length();
			for (int i = 0; i < jarrSize; i++) {
				JSONObject userJObj = usersJSONArr.getJSONObject(i);
				JSONObject newUserObj = userFromResult(userJObj);
				usersArrList.add(newUserObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return  new JSONArray(usersArrList);
	}

	private JSONObject userFromResult(JSONObject result) {
		// Each getString throws when its key is missing, and the catch keeps whatever was put
		// before it. Example: a user with idstr and name but no profile_image_url yields only uid
		// and name, without picture or country.
		JSONObject retJObj = new JSONObject();
		try {
			retJObj.put("uid", result.getString("idstr"));
			retJObj.put("name", result.getString("name"));
			retJObj.put("picture", result.getString("profile_image_url"));
			retJObj.put("country", JSONObject.NULL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJObj;
	}

	/**
	 * Posts the text of params as the status and its picture as the url to
	 * statuses/upload_url_text.json. A null params object is answered at once through callback
	 * with error_code 2003, and no request is made.
	 */
	@Override
	public void shareAppActivityWithParams(JSONObject params,
			final PeppermintCallback callback) {
		if (params == null) {
			if (callback != null) {
				JSONObject retJObj = new JSONObject();
				try {
					retJObj.put("service", getServiceName());
					retJObj.put("error_code", 2003);
					retJObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionShareAppActivity));
					retJObj.put("error_msg", "Json parameter has invalid format!");
				} catch (JSONException e) {
				}
				callback.run(retJObj);
			}
		} else {
			String userMessageStr = "";
			String userLinkStr = "";

			try {
				// Absent keys leave empty strings, so the request is still sent with an empty
				// status or url.
				if (params.has("text")) {
					userMessageStr = params.getString("text");
				} else {
					userMessageStr = "";
				}
				
				if (params.has("picture")) {
					userLinkStr = params.getString("picture");
				} else {
					userLinkStr = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", mAccessToken.getToken());
			bundle.add("status", userMessageStr);
			// picture is shared by its URL
			bundle.add("url", userLinkStr);
			String shareUrl = WEIBO_API_BASE_URL + "statuses/upload_url_text.json";

			AsyncWeiboRunner.request(shareUrl, bundle,"POST", new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					L.i(TAG, "onIOException in!");
					L.i(TAG, "onIOException e : " + e.getLocalizedMessage());
					// handle error
					if(callback != null) {
						// Both failure paths pass the exception's localized message, which becomes
						// error_msg.
						JSONObject jObj = appAcitivityJsonForPlugin(e.getLocalizedMessage(), false);
						callback.run(jObj);
					}
				}
				
				@Override
				public void onError(WeiboException e) {
					L.i(TAG, "onError in!");
					L.i(TAG, "onError e : " + e.getLocalizedMessage());
					// handle error
					if(callback != null) {
						JSONObject jObj = appAcitivityJsonForPlugin(e.getLocalizedMessage(), false);
						callback.run(jObj);
					}
				}
				
				@Override
				public void onComplete(String response) {
					L.i(TAG, "onComplete in!");
					L.i(TAG, "onComplete response : " + response);
					if(callback != null) {
						JSONObject jObj = appAcitivityJsonForPlugin(response, true);
						callback.run(jObj);
					}
				}
				
				@Override
				public void onComplete4binary(ByteArrayOutputStream out) {
					L.i(TAG, "onComplete4binary in!");
				}
			});
		}
	}

	protected JSONObject appAcitivityJsonForPlugin(String response, boolean isSucceeded) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service",this.getServiceName());
			jObj.put("type",PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionShareAppActivity));
			// The response body is not parsed on success; result is simply set to true beside
			// error_code 0.
			if (isSucceeded) {
				jObj.put("error_code",0);
				jObj.put("result",isSucceeded);
			} else {
				jObj.put("error_code",2003);
				jObj.put("error_msg",response);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		L.i(TAG, "responseDict = " + jObj);
		return jObj;
	}

	/**
	 * Sends an invitation to the Weibo user named by the to value of params through
	 * messages/invite.json on the mobile host. message, url and invite_logo go into a JSON object
	 * that is URL-encoded and sent as data. A null params object is answered at once with
	 * error_code 2003.
	 */
	@Override
	public void sendAppInvitationWithParams(JSONObject params,
			final PeppermintCallback callback) {
		if (params == null) {
			if (callback != null) {
				JSONObject retJObj = new JSONObject();
				try {
					retJObj.put("service", getServiceName());
					retJObj.put("error_code", 2003);
					retJObj.put("type",
							PeppermintSocialAction
									.nameFromType(PeppermintSocialActionType.PeppermintSocialActionSendAppInvitation));
					retJObj.put("error_msg",
							"Json parameter has invalid format!");
				} catch (JSONException e) {

				}

				callback.run(retJObj);
			}
		} else {
			String userRecipientIDStr = ""; // "to": 
			String userMessageStr = ""; // "message":
			String userDataStr = ""; // "data": URL-encoded JSON with text, url and invite_logo
			
			JSONObject weiboParamJObj = new JSONObject();
			try {
				if (params.has("to")) {
					userRecipientIDStr = params.getString("to");
				} else {
					userRecipientIDStr = "";
				}

				if (params.has("message")) {
					userMessageStr = params.getString("message");
				} else {
					userMessageStr = "";
				}

				// text is always set, even when it is an empty string, while url and invite_logo
				// are added only when present in params.
				weiboParamJObj.put("text", userMessageStr);
				
				if (params.has("url")) {
					weiboParamJObj.put("url", params.getString("url"));
				}

				if (params.has("invite_logo")) {
					weiboParamJObj.put("invite_logo", params.getString("invite_logo"));
				}
				
				// Example: message "hi" with no url or logo gives {"text":"hi"}, encoded as
				// %7B%22text%22%3A%22hi%22%7D. If a getString or put throws or the encoding fails,
				// the catch is silent and data stays empty.
				userDataStr = URLEncoder.encode(weiboParamJObj.toString(), "UTF-8");
				
			} catch (JSONException | UnsupportedEncodingException e) {
			}

			
			String sendMsgUrl = WEIBO_M_API_BASE_URL + "messages/invite.json";

			
			WeiboParameters inviteParams = new WeiboParameters();
			// The recipient id is sent as the string taken from params, not parsed to a number.
			inviteParams.add("uid", userRecipientIDStr);
			inviteParams.add("data", userDataStr);
			inviteParams.add("access_token", mAccessToken.getToken());

			AsyncWeiboRunner.request(sendMsgUrl, inviteParams, "POST", new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					L.i(TAG, "sendAppInvitationWithParams onIOException in!");
					e.printStackTrace();
					// handle error
					if(callback != null) {
						JSONObject jObj = appMessageJsonForPlugin(e.getLocalizedMessage(), false);
						callback.run(jObj);
					}
				}
				
				@Override
				public void onError(WeiboException e) {
					L.i(TAG, "sendAppInvitationWithParams onError in!");
					e.printStackTrace();
					// handle error
					if(callback != null) {
						JSONObject jObj = appMessageJsonForPlugin(e.getLocalizedMessage(), false);
						callback.run(jObj);
					}
				}
				
				@Override
				public void onComplete(String response) {
					L.i(TAG, "sendAppInvitationWithParams onComplete in!");
					L.i(TAG, "sendAppInvitationWithParams onComplete response : " + response);
					if(callback != null) {
						JSONObject jObj = appMessageJsonForPlugin(response, true);
						callback.run(jObj);
					}
				}
				
				@Override
				public void onComplete4binary(ByteArrayOutputStream out) {
					L.i(TAG, "sendAppInvitationWithParams onComplete4binary in!");
				}
			});
		}
	}

	protected JSONObject appMessageJsonForPlugin(String response, boolean isSucceeded) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service",this.getServiceName());
			jObj.put("type",PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionSendAppInvitation));
			if (isSucceeded) {
				// Success is read from the response body: its Recipient_id, parsed as a long, is
				// stored as a decimal string under receivers. An unparseable body leaves only
				// service and type, and a missing Recipient_id leaves error_code 0 without
				// receivers.
				JSONObject responseJObj = new JSONObject(response);
				jObj.put("error_code", 0);
				jObj.put(PeppermintSinaWYXSocialPlugin.sJSONKey_Receivers, Long.toString(responseJObj.getLong("Recipient_id")));
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		L.i(TAG, "responseDict = " + jObj);

		return jObj;
	}

	/**
	 * Does nothing and never runs callback, so a caller waiting on it gets no response.
	 */
	@Override
	public void sendAppMessageWithParams(JSONObject params,
			final PeppermintCallback callback) {
		// Not supported for SinaWeibo
	}

	/**
	 * Also a no-op; callback is never run.
	 */
	@Override
	public void queryWithParams(JSONObject params,
			final PeppermintCallback callback) {
		// Not supported for SinaWeibo
	}

	/* Sina Weibo SDK Dependent Functions */
	public static PeppermintSocialPlugin plugin(){
		// Reads the app key from the string resource SinaWeiboAppKey, looked up by name through
		// Resource.R, and initializes a new instance with it and REDIRECT_URI. If the resource is
		// missing, the NotFoundException is logged and null is returned, so callers have to check
		// the result.
		String SinaWeiboAppKey = "";
		String SinaWeiboAppRedirectURL = REDIRECT_URI;

		Activity mainActivity = PeppermintSocialManager.getPeppermint()
				.getMainActivity();
		
		PeppermintSocialPlugin plugin = null;

		try {
			SinaWeiboAppKey = mainActivity.getResources()
					.getString(
							Resource.R(mainActivity, "R.string.SinaWeiboAppKey"));

			plugin = (new PeppermintSinaWYXSocialPlugin())
					.initWithAppKey(SinaWeiboAppKey,
							SinaWeiboAppRedirectURL);
		} catch (Resources.NotFoundException e) {
			L.i(TAG, "NotFoundException occured!");
		}

		return plugin;
	}

	/**
	 * Creates the Weibo object that connect later hands to SsoHandler, configured with the app
	 * key, redirect URI and SCOPE, and returns this so plugin() can chain it after construction.
	 */
	private PeppermintSocialPlugin initWithAppKey(String appKey,
			String appRedirectURI) {
		mWeibo = Weibo.getInstance(appKey, appRedirectURI, SCOPE);
		return this;
	}
	
	/**
	 * Forwards activity results to the SSO handler so it can process the authorization result for
	 * the listener registered in connect; before connect has run, mSsoHandler is null and the call
	 * only logs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.i(TAG,"onActivityResult in!");
		// 发起登入请求 或者从SSO登录界面返回时 才SsoHandler不为空
		if(mSsoHandler != null) {
			// SSO 授权回调
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
