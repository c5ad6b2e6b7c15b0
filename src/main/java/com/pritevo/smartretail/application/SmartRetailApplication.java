/*
 * Holds process-wide state that onCreate sets once: the instance, the application Context and a
 * single OkHttpUtils, which getOkHttpUtils() returns on every call.
 */
package com.pritevo.smartretail.application;

import android.content.Context;

import com.pritevo.smartretail.LtTestDemo.lttestui.LT_GlnkAppClient;
import com.pritevo.smartretail.utils.OkHttpUtils;

/**
 * 应用的Application：继承摄像头SDK的LT_GlnkAppClient，让SDK的初始化也在这里执行；
 * 保存全局Context和共用的OkHttpUtils
 */
public class SmartRetailApplication extends LT_GlnkAppClient {

    public static Context mContext;
    private static SmartRetailApplication instance;
    private OkHttpUtils mOkHttpUtils;

    @Override
    public void onCreate() {
        instance = this;
        mContext = getApplicationContext();
        mOkHttpUtils = new OkHttpUtils();
        // The fields are set before super.onCreate(), so they are already in place while the
        // superclass's start-up code runs; getInstance() returns null before onCreate.
        super.onCreate();
    }

    public static SmartRetailApplication getInstance() {
        return instance;
    }

    public OkHttpUtils getOkHttpUtils() {
        return mOkHttpUtils;
    }
}
