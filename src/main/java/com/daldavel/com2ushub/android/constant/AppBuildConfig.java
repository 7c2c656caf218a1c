/*
 * Build-time settings: the app id, game index, stage code and version string, with the stage fixed
 * at production.
 */
package com.daldavel.com2ushub.android.constant;

public class AppBuildConfig {
    public static final String PEPPERMINT_INFO_APPID = "com.daldavel.com2ushub.android.key";

    public static final String PEPPERMINT_INFO_GAMEINDEX = "2507";

    public static final int PEPPERMINT_STAGE = AppStage.PRODUCTION;
    public static final String PEPPERMINT_APP_VERSION = "1.3.3";
}
