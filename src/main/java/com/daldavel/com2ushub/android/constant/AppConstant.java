/*
 * Fixed strings for the app's own URL scheme actions, web and API hosts per stage, and a UI limit.
 * Each action URL is the scheme, then "://", then an action path. The active web, hub and API base
 * URLs are each chosen by pointing one constant at its production variant.
 */
package com.daldavel.com2ushub.android.constant;

public class AppConstant {
    public static final String PEPPERMINT_APP_SCHEME = "c2shubapp";
    public static final String PEPPERMINT_APP_SCHEME_SEPARATOR = "://";
    public static final String PEPPERMINT_APP_CLOSE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "close";
    public static final String PEPPERMINT_APP_CLOSE_CONVERTED_TO_HIVE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "closeConvertedToHive";
    public static final String PEPPERMINT_APP_CLOSE_EDIT_ACCOUNT_ON_SUCCESS = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "closeEditAccountOnSuccess";
    public static final String PEPPERMINT_APP_CLOSE_JOIN_HIVE_BY_SOCIAL_SERVICE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "closeJoinHiveBySocialService";
    public static final String PEPPERMINT_APP_CLOSE_WELCOME_HIVE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "closeWelcomeHive";
    public static final String PEPPERMINT_APP_PHOTO_VIEWER = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "photoviewer";
    public static final String PEPPERMINT_APP_RESULTCODE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "resultcode";
    public static final String PEPPERMINT_APP_REFRESH_PROFILE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "refresh/profile";
    public static final String PEPPERMINT_APP_SELECTION = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "selection";
    public static final String PEPPERMINT_APP_SHARE = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "share";
    public static final String PEPPERMINT_APP_SSO = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "sso";
    public static final String PEPPERMINT_APP_TOAST = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "toast";

    public static final String PEPPERMINT_APP_PULL_TO_REFRESH_END = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "pullToRefresh/end";

    public static final String PEPPERMINT_APP_TURN_OFF_PUSH = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "turnOffPush";
    public static final String PEPPERMINT_APP_TURN_ON_PUSH = PEPPERMINT_APP_SCHEME + PEPPERMINT_APP_SCHEME_SEPARATOR + "turnOnPush";

    /**
     * The standard empty-page URL, kept beside the scheme actions so callers can match it as a
     * plain string.
     */
    public static final String PEPPERMINT_APP_URL_BLANK = "about:blank";

    public static final String PEPPERMINT_APP_GAME_ICON_IMAGE_BASE_URL = "http://hubimage.studio.example/hubweb/contents/";

    /**
     * Hosts of the "app." family; the *_WEB_BASE_URL group further down uses different "hub."
     * hosts despite the similar names.
     */
    public static final String PEPPERMINT_APP_DEVELOPMENT_WEB_BASE_URL = "http://dev.app.studio.example/";
    public static final String PEPPERMINT_APP_STAGING_WEB_BASE_URL = "http://test.app.studio.example/";
    public static final String PEPPERMINT_APP_PRODUCTION_WEB_BASE_URL = "https://app.studio.example/";

    /**
     * To change stage, point this at the development or staging constant above; as a compile-time
     * constant it is inlined into callers, so they must be recompiled too.
     */
    public static final String PEPPERMINT_APP_WEB_BASE_URL = PEPPERMINT_APP_PRODUCTION_WEB_BASE_URL;

    public static final String PEPPERMINT_DEVELOPMENT_API_BASE_URL = "http://dev.api.studio.example/";
    public static final String PEPPERMINT_STAGING_API_BASE_URL = "http://test.api.studio.example/";
    public static final String PEPPERMINT_PRODUCTION_API_BASE_URL = "https://api.studio.example/";

    /**
     * Chosen on its own, separately from AppBuildConfig.PEPPERMINT_STAGE; nothing in these classes
     * links the two, so a stage change means editing both.
     */
    public static final String PEPPERMINT_API_BASE_URL = PEPPERMINT_PRODUCTION_API_BASE_URL;

    public static final String PEPPERMINT_DEVELOPMENT_WEB_BASE_URL = "http://dev.hub.studio.example/";
    public static final String PEPPERMINT_STAGING_WEB_BASE_URL = "http://test.hub.studio.example/";
    public static final String PEPPERMINT_PRODUCTION_WEB_BASE_URL = "https://hub.studio.example/";

    /**
     * Ends with "/", like every base URL here, so relative paths are appended without a separator.
     */
    public static final String PEPPERMINT_WEB_BASE_URL = PEPPERMINT_PRODUCTION_WEB_BASE_URL;

    /**
     * The development and staging hosts above use http, while the production ones use https.
     */
    public static final String PEPPERMINT_APP_TERMS_WEB_BASE_URL = "http://terms.platform.example/terms/policy/view/";

    public static final int PEPPERMINT_APP_UI_MAX_NUMBER_CLUB_LIST = 2;
}
