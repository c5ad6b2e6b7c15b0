// Stand-in for the Getui push SDK (com.igexin.sdk): base of the app's intent service, which receives the client id and messages.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * PushManager starts the app's subclass with one of the two actions below; the matching callback
 * runs on the main thread, with the service itself as the context.
 */
public abstract class GTIntentService extends Service {
    static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    static final String ACTION_TRANSMIT_MESSAGE = "com.igexin.sdk.action.TRANSMIT_MESSAGE";
    static final String EXTRA_CLIENT_ID = "clientid";
    static final String EXTRA_MESSAGE_ID = "messageid";
    static final String EXTRA_PAYLOAD = "payload";

    /** The id under which the push cloud reaches this installation. */
    public abstract void onReceiveClientId(Context context, String clientid);

    /** A transparent message: its payload is for the app alone, no notification is shown for it. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent != null && ACTION_TRANSMIT_MESSAGE.equals(intent.getAction())) {
            onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(EXTRA_PAYLOAD)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
