/*
 * Integer codes for the three build stages; AppBuildConfig uses PRODUCTION, which is 2.
 */
package com.daldavel.com2ushub.android.constant;

public class AppStage {
    public static final int DEVELOPMENT = 0;
    public static final int STAGING = 1;
    public static final int PRODUCTION = 2;
}
