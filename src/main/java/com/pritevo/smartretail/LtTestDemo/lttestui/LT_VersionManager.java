/*
 * Holds the demo's playback settings in one shared instance, which the play screens read when they
 * connect. setContext loads the values from the "lt_demo_config" preferences, and every setter
 * then writes all five values back through save. Before setContext, save does nothing and changes
 * last only in memory.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Demo 设置: 通道号, 数据类型, 码流, 密码加密, 录像版本. Kept in SharedPreferences once
 * setContext has been called; before that only in memory.
 */
public class LT_VersionManager {
	private static LT_VersionManager instance = null;

	private SharedPreferences sp = null;
	private int channelNo = 0;
	private int dataType = 0;	// 0 视频, 1 音频, 2 音视频
	private int streamType = 0;	// 0 主码流, 1 次码流
	private boolean ifEnc = false;
	private int versionType = 0;	// 0 旧录像版本(文件), 1 新录像版本(时间段)

	protected LT_VersionManager() {
	}

	public static synchronized LT_VersionManager getInstance() {
		if (instance == null) {
			instance = new LT_VersionManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		// The application context is used, so the singleton does not keep a reference to the
		// calling activity.
		sp = context.getApplicationContext().getSharedPreferences("lt_demo_config", Context.MODE_PRIVATE);
		channelNo = sp.getInt("channelNo", 0);
		dataType = sp.getInt("dataType", 0);
		streamType = sp.getInt("streamType", 0);
		ifEnc = sp.getBoolean("ifEnc", false);
		versionType = sp.getInt("versionType", 0);
	}

	private void save() {
		// Writes every key in one apply, which commits to memory at once and to disk in the
		// background.
		if (sp != null) {
			sp.edit().putInt("channelNo", channelNo).putInt("dataType", dataType).putInt("streamType", streamType)
					.putBoolean("ifEnc", ifEnc).putInt("versionType", versionType).apply();
		}
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
		save();
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
		save();
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
		save();
	}

	public boolean getIfEnc() {
		return ifEnc;
	}

	public void setIfNeedEnc(boolean ifEnc) {
		this.ifEnc = ifEnc;
		save();
	}

	public int getVersionType() {
		return versionType;
	}

	public void setVersionType(int versionType) {
		this.versionType = versionType;
		save();
	}
}
