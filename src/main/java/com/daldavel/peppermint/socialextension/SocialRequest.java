/*
 * Maps each social action to a fixed "social/..." path string and builds request objects that pair
 * the action with its path. create is the only place that fills a request's fields, and it refuses
 * any action that has no path.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.util.PeppermintLog;

public class SocialRequest {
	private String path;
	private SocialAction action;
	
	/**
	 * Fields stay null for requests built with this constructor, since no setters exist.
	 */
	public SocialRequest() {
		
	}
	
	public String getPath() {
		return path;
	}
	
	public SocialAction getAction() {
		return action;
	}
	
	/**
	 * Actions not listed in the switch fall to the default and yield null; a null action makes the
	 * switch throw NullPointerException.
	 */
	public static String pathOf(SocialAction action) {
		String path;
		
		switch (action) {
			case PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_ME:
				path = "social/request_user_profile";
				break;
			case PEPPERMINT_SOCIAL_ACTION_REQUEST_USER_TOKEN:
				path = "social/request_user_token";
				break;
			case PEPPERMINT_SOCIAL_ACTION_REQUEST_FRIENDS:
				path = "social/request_friends";
				break;
			case PEPPERMINT_SOCIAL_ACTION_REQUEST_INVITATION_LIST:
				path = "social/request_invitation_list";
				break;
			case PEPPERMINT_SOCIAL_ACTION_SHARE_APP_ACTIVITY:
				path = "social/share_app_activity";
				break;
			case PEPPERMINT_SOCIAL_ACTION_SEND_APP_MESSAGE:
				path = "social/send_app_message";
				break;
			case PEPPERMINT_SOCIAL_ACTION_SEND_APP_INVITATION:
				path = "social/send_app_invitation";
				break;
			case PEPPERMINT_SOCIAL_ACTION_QUERY:
				path = "social/query";
				break;
			case PEPPERMINT_SOCIAL_ACTION_BUSINESS_MODEL:
				path = "social/business_model";
				break;
			case PEPPERMINT_SOCIAL_ACTION_INVITE_DIALOG:
				path = "social/invite_dialog";
				break;
			case PEPPERMINT_SOCIAL_ACTION_RECEIVED_INVITE:
				path = "social/received_invite";
				break;
			case PEPPERMINT_SOCIAL_ACTION_USER_PROFILE_IMAGE:
				path = "social/user_profile_image";
				break;
			case PEPPERMINT_SOCIAL_ACTION_IS_AUTHORIZED:
				path = "social/is_authorized";
				break;
			case PEPPERMINT_SOCIAL_ACTION_LOGOUT:
				path = "social/logout";
				break;
			case PEPPERMINT_SOCIAL_ACTION_CONNECT:
				path = "social/connect";
				break;
			default:
				return null;
		}
		
		return path;
	}
	
	public static SocialRequest create(SocialAction action) {
		PeppermintLog.log("actionWithType type=" + action);
		
		
		String path = pathOf(action);
		// A null path means the action has no route, so no request is built and the caller gets
		// null instead of a request with a null path.
		if(path == null) {
			return null;
		}
		
		SocialRequest request = new SocialRequest();
		request.path = path;
		request.action = action;
		
		return request;
	}
}
