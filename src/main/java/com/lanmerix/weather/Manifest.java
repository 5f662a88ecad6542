/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.lanmerix.weather;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lanmerix.weather.permission.JPUSH_MESSAGE";
    }
}
