/*
 * Wraps android.util.Log at debug, warning and error levels. The forms taking a method join it to
 * the message with one space, so log(tag, "load", "done") writes "load done".
 */
package com.pelnenix.util;

import android.util.Log;

/**
 * The app's logger, over android.util.Log. The method name, where given, leads the message.
 */
public class CCLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String method, String message) {
        Log.d(tag, method + " " + message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String method, String message) {
        Log.w(tag, method + " " + message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String method, String message) {
        Log.e(tag, method + " " + message);
    }

    /**
     * Passing the throwable lets Log add its stack trace to the entry.
     */
    public static void error(String tag, String method, String message, Throwable throwable) {
        Log.e(tag, method + " " + message, throwable);
    }
}
