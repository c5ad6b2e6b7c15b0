/*
 * Splash screen that checks whether the glnk client runs on this phone. If it does, the screen
 * initialises and starts the shared GlnkClient and opens LT_MainActivity after a short delay. On
 * an unsupported phone it shows a toast and stays on the loading screen.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritevo.smartretail.R;

import glnk.client.GlnkClient;

/**
 * 启动加载页
 */
public class LT_LoadingActivity extends Activity {

    private static final int LOAD_DONE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_loading);
		
		//100ms后进入主界面
		if(!GlnkClient.supported()) {
			Toast.makeText(this, "暂不支持的手机", Toast.LENGTH_SHORT).show();
			return;
		} else {

			// demo使用的平台参数
            //TODO 要换成自己的账号
			GlnkClient gClient = GlnkClient.getInstance();
			// init runs before status auto-update, the app key and start() are set, and start() is
			// called last.
			gClient.init(getApplication(), "YOUR_APP_NAME", "YOUR_APP_ID", "YOUR_APP_PASSWORD", 1, 1);
			gClient.setStatusAutoUpdate(true); // 开启状态自动更新
			gClient.setAppKey("YOUR_APP_KEY");
			gClient.start();

            // The delayed message makes the main screen open about 100 ms after start().
            handler.sendEmptyMessageDelayed(LOAD_DONE, 100);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DONE:
                    Intent intent = new Intent(LT_LoadingActivity.this,LT_MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                    break;
            }
        }
    };
}
