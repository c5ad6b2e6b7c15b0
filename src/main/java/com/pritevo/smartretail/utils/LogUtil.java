/*
 * Passes messages to android.util.Log at error level (e and E alike), info level (I) or debug
 * level (D); the one-argument forms log under the SmartRetail tag.
 */
package com.pritevo.smartretail.utils;

import android.util.Log;

/**
 * 日志输出工具，小写e与大写E/I/D同义，单参数的用默认TAG
 */
public class LogUtil {

    private static final String TAG = "SmartRetail";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Debug level has only this tagged form, so each debug call names its own tag.
     */
    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
