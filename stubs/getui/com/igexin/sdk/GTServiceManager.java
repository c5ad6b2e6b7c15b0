// Stand-in for the Getui push SDK (com.igexin.sdk): the push service's side of the SDK.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    /**
     * The application context, set once the SDK starts (PushManager.initialize or the push service's
     * onCreate); null before.
     */
    public static Context context;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    /** Called from the app's push service's onCreate. */
    public void onCreate(Service service) {
        context = service.getApplicationContext();
    }
}
