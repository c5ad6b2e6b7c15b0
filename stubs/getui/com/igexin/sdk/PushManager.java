// Stand-in for the Getui push SDK (com.igexin.sdk): starts the push service and feeds the app's intent service, as the push cloud would.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK: sets GTServiceManager.context and starts the app's push service. */
    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        GTServiceManager.context = context.getApplicationContext();
        context.startService(new Intent(context, userServiceClass));
    }

    /**
     * Registers the app's intent service and hands it this installation's client id (32 hex digits,
     * made once and kept in the "igexin_stub" preferences) through onReceiveClientId.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
        SharedPreferences prefs = context.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        context.startService(new Intent(context, userIntentService)
                .setAction(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    /**
     * The push cloud's side, not an SDK call: delivers payload (UTF-8) as a transparent message to
     * the registered intent service's onReceiveMessageData. Returns false when no intent service is
     * registered yet. An app that targets Android 8 or later may not start a service from the
     * background, so for such a target call it while the app is in front.
     */
    public boolean deliverTransmitMessage(Context context, String payload) {
        if (intentService == null) {
            return false;
        }
        context.startService(new Intent(context, intentService)
                .setAction(GTIntentService.ACTION_TRANSMIT_MESSAGE)
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString().replace("-", ""))
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(Charset.forName("UTF-8"))));
        return true;
    }
}
