/*
 * Holds this package's custom C2D_MESSAGE permission name as a constant.
 */
package com.daldavel.com2ushub.android.key;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.daldavel.com2ushub.android.key.permission.C2D_MESSAGE";
    }
}
