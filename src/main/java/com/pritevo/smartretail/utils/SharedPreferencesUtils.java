/*
 * Static getters and setters over one private preferences file, "smartretail_config".
 * DemoIntentService writes and reads the keys "sid", "userid", "clientid" and "pushMessages"
 * through it. Each setter calls commit, which writes to disk before returning and blocks the
 * calling thread until it does.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录信息等的SharedPreferences工具类，所有值都在同一个文件里
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "smartretail_config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE limits the file to this app. Context caches the instance per name, so
        // repeated lookups are cheap.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        // Returns defValue when the key is missing. A key stored with another type throws
        // ClassCastException.
        return getSp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }
}
