/*
 * Holds the string name of the app's JPush message permission.
 */
package com.ly.jwapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ly.jwapp.permission.JPUSH_MESSAGE";
    }
}
