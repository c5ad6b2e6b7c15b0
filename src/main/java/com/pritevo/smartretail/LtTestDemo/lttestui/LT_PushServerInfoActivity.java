/*
 * Lists the push server the Glnk client reports for each device gid passed in the "devlist" extra.
 * onCreate makes this activity the client singleton's status listener before adding each gid, and
 * onPushSvrInfo and onChanged append lines through show, which posts to the UI thread. onDestroy
 * clears the listener.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pritevo.smartretail.R;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;

/**
 * 推送服务器信息: registers each gid of the extra "devlist" again and shows the push server the
 * SDK reports for it ("gid: ip:port"), or its status when it has none.
 */
public class LT_PushServerInfoActivity extends Activity implements OnDeviceStatusChangedListener {
	private TextView textview = null;
	private StringBuffer sb = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_push_server_info);
		textview = (TextView) findViewById(R.id.textview01);
		GlnkClient gClient = GlnkClient.getInstance();
		// Set before the gids are added, so the listener is in place for any report that adding
		// them produces.
		gClient.setOnDeviceStatusChangedListener(this);
		for (String gid : getIntent().getStringArrayListExtra("devlist")) {
			gClient.addGID(gid);
		}
	}

	@Override
	protected void onDestroy() {
		GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
		super.onDestroy();
	}

	private void show(final String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sb.append(s).append("\n");
				textview.setText(sb.toString());
			}
		});
	}

	@Override
	public void onChanged(String gid, int status) {
		// Only non-positive statuses are shown; positive ones add no line.
		if (status <= 0) {
			show(gid + ": 无推送服务器 (status " + status + ")");
		}
	}

	@Override
	public void onPushSvrInfo(String gid, String ip, int port) {
		show(gid + ": " + ip + ":" + port);
	}

	@Override
	public void onDevFunInfo(String gid, String info) {
	}

	@Override
	public void onStAuthResult(String result) {
	}

	@Override
	public void onStDevList(String gid, String list) {
	}
}
