/*
 * Wraps android.util.Log at info and error level, with the tag supplied by the caller.
 */
package com.pritevo.smartretail.utils;

import android.util.Log;

/**
 * 网络请求与登录流程用的日志
 */
public class GLog {

    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
