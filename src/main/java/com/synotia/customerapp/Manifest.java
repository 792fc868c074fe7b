/*
 * Holds permission name strings as static constants, so code can refer to them by field name.
 */
package com.synotia.customerapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.synotia.customerapp.permission.C2D_MESSAGE";
        public static final String READ_PHONE_STATE="android.permission.READ_PHONE_STATE";
    }
}
