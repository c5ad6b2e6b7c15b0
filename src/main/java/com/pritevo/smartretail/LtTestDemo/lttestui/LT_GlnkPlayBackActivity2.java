package com.pritevo.smartretail.LtTestDemo.lttestui;

/**
 * 录像回放 (新录像版本): plays device "_id" from "_vodTime" ("年:月:日:时:分:秒") to the end of
 * that time segment.
 */
public class LT_GlnkPlayBackActivity2 extends LT_GlnkPlayActivity {
	private int[] t = new int[6];

	@Override
	protected void open() {
		String vodTime = getIntent().getStringExtra("_vodTime");
		titleView.setText(vodTime);
		String[] parts = vodTime.split(":");
		for (int i = 0; i < t.length; i++) {
			t[i] = Integer.parseInt(parts[i]);
		}
		connect(2);
	}

	@Override
	protected void onLogin() {
		channel.remoteFileRequest2(t[0], t[1], t[2], t[3], t[4], t[5]);
	}
}
