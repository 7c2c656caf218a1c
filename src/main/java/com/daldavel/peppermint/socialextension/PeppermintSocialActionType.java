/*
 * Lists the social actions, each paired with an integer code; PeppermintSocialActionNone marks a
 * name that matched no action.
 */
package com.daldavel.peppermint.socialextension;

public enum PeppermintSocialActionType {
	
	PeppermintSocialActionNone(-1),
	
	PeppermintSocialActionRequestUserMe(0),
	PeppermintSocialActionRequestFriends(1),
	PeppermintSocialActionRequestInvitationList(2),
	PeppermintSocialActionShareAppActivity(3),
	PeppermintSocialActionSendAppMessage(4),
	PeppermintSocialActionSendAppInvitation(5),
	PeppermintSocialActionQuery(6);

	/**
	 * Package-private code: -1 for None, then 0 to 6 in declaration order.
	 */
	int value;
	
	PeppermintSocialActionType(int value) {
		this.value = value;
	}
};
