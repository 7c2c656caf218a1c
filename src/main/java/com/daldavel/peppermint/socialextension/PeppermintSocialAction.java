/*
 * Maps social action names such as "social/query" to PeppermintSocialActionType values and back,
 * and builds PeppermintSocialAction instances from either form. actionTypeFromName and
 * nameFromType do the lookups. The two factory methods call them and return null instead of an
 * instance when the input maps to nothing, so callers must check for null. Each built instance
 * holds both a name and a type, set only inside the factories because there are no setters.
 */
package com.daldavel.peppermint.socialextension;

import com.daldavel.peppermint.util.L;

public class PeppermintSocialAction {

	private static final String sActionName_Unknown				= "social/unknown";
	private static final String sActionName_RequestUserProfile	= "social/request_user_profile";
	private static final String sActionName_RequestFriends		= "social/request_friends";
	private static final String sActionName_RequestInvitationList = "social/request_invitation_list";
	private static final String sActionName_ShareAppActivity 	= "social/share_app_activity";
	private static final String sActionName_SendAppMessage		= "social/send_app_message";
	private static final String sActionName_SendAppInvitation  	= "social/send_app_invitation";
	private static final String sActionName_Query				= "social/query";
	
	private static final String TAG = "PeppermintSocialAction";
	
	private String name;
	private PeppermintSocialActionType type;
	
	public PeppermintSocialActionType getType() {
		return type;
	}

	/**
	 * Compares case-insensitively, so "Social/Query" yields PeppermintSocialActionQuery, and any
	 * string that matches no constant falls through to PeppermintSocialActionNone. A null name
	 * throws NullPointerException at the first comparison.
	 */
	public static PeppermintSocialActionType actionTypeFromName(String name) {
		
		if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_RequestUserProfile)) {
			return PeppermintSocialActionType.PeppermintSocialActionRequestUserMe;
		} 
		else if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_RequestFriends)) {
			return PeppermintSocialActionType.PeppermintSocialActionRequestFriends;
		}
		else if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_RequestInvitationList)) {
			return PeppermintSocialActionType.PeppermintSocialActionRequestInvitationList;
		}
		else if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_ShareAppActivity)) {
			return PeppermintSocialActionType.PeppermintSocialActionShareAppActivity;
		}
		else if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_SendAppMessage)) {
			return PeppermintSocialActionType.PeppermintSocialActionSendAppMessage;
		}
		else if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_SendAppInvitation)) {
			return PeppermintSocialActionType.PeppermintSocialActionSendAppInvitation;
		}
		else if (name.equalsIgnoreCase(PeppermintSocialAction.sActionName_Query)) {
			return PeppermintSocialActionType.PeppermintSocialActionQuery;
		}

		return PeppermintSocialActionType.PeppermintSocialActionNone;
	}
	
	
	/**
	 * Works as the inverse of actionTypeFromName and returns the lowercase constant.
	 * PeppermintSocialActionNone reaches the default branch and gives null, and a null type throws
	 * NullPointerException when the switch evaluates it.
	 */
	public static String nameFromType(PeppermintSocialActionType type) {
		
		switch (type) {
		case PeppermintSocialActionRequestUserMe:
			return PeppermintSocialAction.sActionName_RequestUserProfile;
			
		case PeppermintSocialActionRequestFriends:
			return PeppermintSocialAction.sActionName_RequestFriends;
			
		case PeppermintSocialActionRequestInvitationList:
			return PeppermintSocialAction.sActionName_RequestInvitationList;
		case PeppermintSocialActionShareAppActivity:
			return PeppermintSocialAction.sActionName_ShareAppActivity;
			
		case PeppermintSocialActionSendAppMessage:
			return PeppermintSocialAction.sActionName_SendAppMessage;
			
		case PeppermintSocialActionSendAppInvitation:
			return PeppermintSocialAction.sActionName_SendAppInvitation;
			
		case PeppermintSocialActionQuery:
			return PeppermintSocialAction.sActionName_Query;
		default:
			break;
		}

		return null;
	}
	
	public static PeppermintSocialAction actionWithType(PeppermintSocialActionType type) {
		L.i(TAG, "actionWithType in!");
		L.i(TAG, "actionWithType type : " + type);
		
		PeppermintSocialAction action;
		
		String name = PeppermintSocialAction.nameFromType(type);
		// A null name means the type has no action string, so no instance is built and the caller
		// gets null.
		if ( name == null )
			action = null;
		else {
			action = new PeppermintSocialAction();
			action.name = name;
			action.type = type;
		}
		return action;
	}
	
	public static PeppermintSocialAction actionWithName(String name) {
		L.i(TAG, "actionWithName in!");
		L.i(TAG, "actionWithName name : " + name);
		
		PeppermintSocialAction action;
		
		PeppermintSocialActionType type = PeppermintSocialAction.actionTypeFromName(name);
		// Only PeppermintSocialActionNone is rejected here, because every other result came from a
		// matched name.
		if ( type.equals(PeppermintSocialActionType.PeppermintSocialActionNone) )
			action = null;
		else {
			action = new PeppermintSocialAction();
			// Keeps the caller's spelling, so actionWithName("SOCIAL/QUERY") stores
			// "SOCIAL/QUERY", while actionWithType always stores the lowercase constant.
			action.name = name;
			action.type = type;
		}
		
		return action;
	}
}
