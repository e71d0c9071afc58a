/*
 * Static debug, verbose, info and error helpers over android.util.Log; the forms without a tag log
 * under the fixed tag "FunNetworks", and the others use the caller's tag.
 */
package com.ixtenix.funnetworks.util;

/**
 * Debug logging with an optional tag, over android.util.Log.
 */
public class Logger {

    private static final String TAG = "FunNetworks";

    public static void debug(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    /**
     * The throwable is passed on, so its stack trace is logged along with the message.
     */
    public static void debug(String tag, String msg, Throwable t) {
        android.util.Log.d(tag, msg, t);
    }

    public static void verbose(String msg) {
        android.util.Log.v(TAG, msg);
    }

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
