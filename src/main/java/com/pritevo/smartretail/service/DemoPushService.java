/*
 * Hosts Getui's push service. onCreate hands the service to GTServiceManager, and START_STICKY
 * asks the system to restart it after it is killed. onBind returns null, so clients cannot bind to
 * it.
 */
package com.pritevo.smartretail.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;

/**
 * 个推的推送服务，由 PushManager.initialize() 启动，生命周期交给 GTServiceManager
 */
public class DemoPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
