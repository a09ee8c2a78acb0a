/*
 * Holds two custom Android permission name strings as constants in a nested permission class.
 */
package com.talrivel.WQTaxi;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.talrivel.WQTaxi.permission.JPUSH_MESSAGE";
    }
}
