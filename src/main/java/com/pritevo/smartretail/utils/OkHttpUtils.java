/*
 * Holds one OkHttpClient with 10-second connect and read timeouts. Every caller of getClient on
 * the same instance shares its connection pool and threads.
 */
package com.pritevo.smartretail.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 全应用共用一个OkHttpClient(由Application创建)
 */
public class OkHttpUtils {

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public OkHttpClient getClient() {
        return mClient;
    }
}
