/*
 * Maps each social service kind to an integer code, chaining every code after Default from the
 * constant declared before it.
 */
package com.daldavel.peppermint.socialextension;

public enum HubSocialServiceType
{
    HubSocialServiceType_Hub(0), 
    /**
     * Shares code 0 with Hub, so value alone cannot tell these two apart.
     */
    HubSocialServiceType_Default(0), 
    /**
     * Declaration order matters: each constant reads an earlier one's value, giving codes 1 to 4.
     */
    HubSocialServiceType_Facebook(HubSocialServiceType_Default.value + 1), 
    HubSocialServiceType_GooglePlus(HubSocialServiceType_Facebook.value + 1), 
    HubSocialServiceType_SinaWeibo(HubSocialServiceType_GooglePlus.value + 1), 
    HubSocialServiceType_Twitter(HubSocialServiceType_SinaWeibo.value + 1);
    
    int value;
    
    private HubSocialServiceType(int value) {
        this.value = value;
    }
}
