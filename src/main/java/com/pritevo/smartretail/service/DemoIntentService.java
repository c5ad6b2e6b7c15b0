/*
 * Handles the two Getui callbacks, client id and pass-through message. Both persist their data
 * through SharedPreferencesUtils and then send a broadcast limited to this package. bindClientId
 * reads the "sid" and "userid" that login stored, so a bind before login sends empty values. The
 * bind runs on a worker thread, so the broadcast goes out before the server answers. Message
 * handling goes in a fixed order: store, parse, notify, broadcast. A payload that cannot be parsed
 * therefore still gets stored and shown.
 */
package com.pritevo.smartretail.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.common.GetuiSdkDemoActivity;
import com.pritevo.smartretail.api.ApiUrl;
import com.pritevo.smartretail.server.entity.PushMessageModel;
import com.pritevo.smartretail.utils.HttpUrlconnectionUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 接收个推的客户端ID和透传消息。
 * 客户端ID存入 SharedPreferences 的 "clientid" 并绑定到服务器；消息的内容按行追加到 "pushMessages"，
 * 解析成 PushMessageModel 后弹出通知。两者更新后都发出 GetuiSdkDemoActivity.ACTION_PUSH_UPDATED 广播。
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "DemoIntentService";
    /**
     * The notification channel used on Android 8 and later. Creating a channel whose id already
     * exists does nothing, so calling createNotificationChannel on every notification is harmless.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e(TAG, "onReceiveClientId -> clientid = " + clientid);
        // The id is saved before the bind request, so it survives even if the bind fails.
        SharedPreferencesUtils.putString(context, "clientid", clientid);
        bindClientId(context, clientid);
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent(GetuiSdkDemoActivity.ACTION_PUSH_UPDATED).setPackage(context.getPackageName()));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
        String data = new String(msg.getPayload());
        // 消息里可能带有设备密码，日志只记消息ID
        LogUtil.e(TAG, "onReceiveMessageData -> messageid = " + msg.getMessageId());
        String messages = SharedPreferencesUtils.getString(context, "pushMessages", "");
        // Payloads are joined with newlines. The empty-string check avoids a leading newline:
        // after "a" then "b" the stored value is "a\nb".
        SharedPreferencesUtils.putString(context, "pushMessages", messages.equals("") ? data : messages + "\n" + data);

        PushMessageModel pushMessage = null;
        try {
            // Gson returns null for an empty payload and throws JsonSyntaxException for malformed
            // JSON. Both cases reach the fallback below.
            pushMessage = new Gson().fromJson(data, PushMessageModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // 不是 JSON 的消息整条作为标题
        if (pushMessage == null || pushMessage.getPush_title() == null) {
            // The fallback model has only a title, so showNotification sees null device name and
            // time.
            pushMessage = new PushMessageModel();
            pushMessage.setPush_title(data);
        }
        showNotification(context, pushMessage);
        context.sendBroadcast(new Intent(GetuiSdkDemoActivity.ACTION_PUSH_UPDATED).setPackage(context.getPackageName()));
    }

    /**
     * 把客户端ID绑定到当前登录的用户，服务器据此给该用户推送
     */
    private void bindClientId(Context context, String clientid) {
        Map<String, String> params = new HashMap<>();
        // The value defaults to "" when nothing is stored, and post sends it as an empty field.
        params.put("sid", SharedPreferencesUtils.getString(context, "sid", ""));
        params.put("userid", SharedPreferencesUtils.getString(context, "userid", ""));
        params.put("clientid", clientid);
        // An empty form name, a null file and an empty file name mean no file part is sent. The
        // callback runs on the request thread.
        HttpUrlconnectionUtils.doPostAsynMultipartFormData(params, ApiUrl.URL_BIND_PUSH_CLIENTID, "", null, "", new HttpUrlconnectionUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        // Only logs the retcode. A reply without that key, or one that is not
                        // JSON, throws JSONException, which is printed. The bind is not retried.
                        String retcode = new JSONObject(result).getString("retcode");
                        LogUtil.e(TAG, "bindClientId -> retcode = " + retcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 通知栏显示推送的标题，内容为设备名和时间，点击打开消息推送页面
     */
    private void showNotification(Context context, PushMessageModel pushMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from API 26 (O). The older Builder takes no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Example: device "Cam1" and time "10:00" give "Cam1 10:00". A time alone gives "10:00",
        // and both null give "".
        String text = (pushMessage.getPush_dev_name() == null ? "" : pushMessage.getPush_dev_name() + " ")
                + (pushMessage.getPush_time() == null ? "" : pushMessage.getPush_time());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent. FLAG_IMMUTABLE is required when targeting API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, GetuiSdkDemoActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(pushMessage.getPush_title())
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The current millis cast to int gives each notification its own id, so a new one does not
        // replace the last. Two notifications in the same millisecond would share an id.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
