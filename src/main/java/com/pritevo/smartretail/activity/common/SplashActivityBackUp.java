/*
 * Launch screen variant that checks the stored isLoggedIn flag through the handler. A logged-in
 * user gets a handshake map filled with the saved userid and sid, the heartbeat starts, and
 * MainActivity opens after 3000 ms; anyone else goes straight to LoginActivity. onCreate posts
 * LOAD_PRE with no delay, and initGlinkClient posts it again 20 ms after starting the GlnkClient.
 * onDestroy clears pending messages so the delayed MainActivity launch cannot fire after the
 * activity is gone.
 */
package com.pritevo.smartretail.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pritevo.smartretail.R;
import com.pritevo.smartretail.activity.login.LoginActivity;
import com.pritevo.smartretail.utils.HeatbeatUtils;
import com.pritevo.smartretail.utils.LogUtil;
import com.pritevo.smartretail.utils.SharedPreferencesUtils;
import com.igexin.sdk.GTServiceManager;

import glnk.client.GlnkClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivityBackUp extends AppCompatActivity {
    private static final int LOAD_PRE = 1;
    private static final int LOAD_DONE = 2;
    private List<Integer> list;
    private ViewPager vp_splash;
    private Map<String, String> shakehandMap = new HashMap<>();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_PRE:
                    loginCheck();
                    break;
                case LOAD_DONE:
                    startActivity(new Intent(SplashActivityBackUp.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }


    private void initView() {
        handler.sendEmptyMessageDelayed(LOAD_PRE, 0);
    }

    /**
     * Shows a toast when GlnkClient reports the device unsupported; nothing here stops the flow.
     */
    private void checkPhoneSupport() {
        if (!GlnkClient.supported()) {
            Toast.makeText(this, "暂不支持您的手机", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initializes, configures and starts the GlnkClient singleton before posting LOAD_PRE, so
     * loginCheck runs only after start has been called.
     */
    private void initGlinkClient() {
        GlnkClient gClient = GlnkClient.getInstance();
        gClient.init(getApplication(), "YOUR_GLNK_VENDOR", "YOUR_GLNK_ID", "YOUR_GLNK_SECRET", 1, 1);
        gClient.setStatusAutoUpdate(true);
        gClient.setAppKey("YOUR_GLNK_APP_KEY");
        gClient.start();
        handler.sendEmptyMessageDelayed(LOAD_PRE, 20);
    }

    /**
     * 检查用户登录状态
     */
    private void loginCheck() {
        //sharepreferences保存的数据,用户是否已经登录过的标致
        boolean isLoggedIn = SharedPreferencesUtils.getBoolean(this, "isLoggedIn", false);
        //判断用户是否是登陆状态
        if (isLoggedIn) {
            SharedPreferencesUtils.getString(this, "userid", "");
            SharedPreferencesUtils.getString(this, "sid", "");
            LogUtil.e("用户已经登录，开始发心跳，握手如果握手失败就会自动登录。 isLoggedIn = " + isLoggedIn);
            shakehandMap.clear();
            // Unlike the isLoggedIn read above, these values come from preferences reached through
            // GTServiceManager.context rather than this activity.
            shakehandMap.put("userid", SharedPreferencesUtils.getString(GTServiceManager.context, "userid", ""));
            shakehandMap.put("sid", SharedPreferencesUtils.getString(GTServiceManager.context, "sid", ""));
            HeatbeatUtils.getInstance().startHeartbeat(getApplicationContext());
            // The 3000 ms delay keeps the splash on screen before LOAD_DONE opens MainActivity;
            // onDestroy removes this message if the activity goes away first.
            handler.sendEmptyMessageDelayed(LOAD_DONE, 3000);
        } else {
            LogUtil.e("还没登录过，进入登录页面。 isLoggedIn = " + isLoggedIn);
            startActivity(new Intent(SplashActivityBackUp.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
