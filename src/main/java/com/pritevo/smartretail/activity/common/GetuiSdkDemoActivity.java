/*
 * Shows the push client id and the stored push messages, both read from SharedPreferences by
 * showPushInfo. The screen reads them on each resume and again whenever an ACTION_PUSH_UPDATED
 * broadcast arrives while it is in the foreground; the receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.pritevo.smartretail.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;

/**
 * desc: 消息推送。显示个推客户端ID和收到的推送消息，二者由 DemoIntentService 存入 SharedPreferences
 * （"clientid"、"pushMessages"，每条一行），更新后它发出 ACTION_PUSH_UPDATED 广播。
 */
public class GetuiSdkDemoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action this screen listens for; a sender must use this exact string.
     */
    public static final String ACTION_PUSH_UPDATED = "com.pritevo.smartretail.PUSH_UPDATED";
    private ImageView iv_back;
    private TextView tv_clientid, tv_push_messages;

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPushInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getui_sdk_demo);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_clientid = (TextView) findViewById(R.id.tv_clientid);
        tv_push_messages = (TextView) findViewById(R.id.tv_push_messages);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and reading right after means updates made while paused are picked up
        // on return, and later ones arrive through the receiver.
        registerReceiver(pushReceiver, new IntentFilter(ACTION_PUSH_UPDATED));
        showPushInfo();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(pushReceiver);
        super.onPause();
    }

    private void showPushInfo() {
        String clientid = SharedPreferencesUtils.getString(this, "clientid", "");
        String messages = SharedPreferencesUtils.getString(this, "pushMessages", "");
        // An empty stored value is shown as a placeholder: 正在获取... for the id, 暂无消息 for the
        // messages.
        tv_clientid.setText(clientid.equals("") ? "正在获取..." : clientid);
        tv_push_messages.setText(messages.equals("") ? "暂无消息" : messages);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
