/*
 * Shows video frames as decoded bitmaps, either live from a device over a GlnkChannel or from a
 * frame file saved earlier by this screen. onCreate loads the device row for the "_id" extra, then
 * open chooses the mode: with a device it wires the record button and calls connect, otherwise it
 * opens the "filePath" file and posts playLocal. PlayDataSource receives the channel's callbacks,
 * writes each frame through record and hands it to the UI thread for display. onAuthorized calls
 * onLogin, which subclasses override along with open to request playback.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.LtTestDemo.lttestutils.LT_Encrypt;
import com.pritevo.smartretail.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 图像播放: 设备实时视频 (extra "_id", the tb_device row) or a local recording (extra "filePath").
 * Live uses the demo settings (channel, stream, data type, encryption); the record button saves
 * the frames to LT_LocalVideoInfo.LOCAL_VIDEO_DIR as "gid-yyyy-MM-dd-HH-mm-ss", each frame an int
 * length and the image.
 */
public class LT_GlnkPlayActivity extends Activity {
	/**
	 * Device row from tb_device, keyed by column name; null when no "_id" extra was given, which
	 * makes open play a local file.
	 */
	protected HashMap<String, Object> dev = null;
	protected GlnkChannel channel = null;
	protected TextView titleView = null;
	private TextView statusView = null;
	private ImageView imageView = null;
	/**
	 * Status log: show appends each line, so the status view keeps the whole history.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Non-null only while recording; the button label and record both test it.
	 */
	private DataOutputStream recordOut = null;
	private DataInputStream localIn = null;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_play);
		titleView = (TextView) findViewById(R.id.textview00);
		statusView = (TextView) findViewById(R.id.textview01);
		imageView = (ImageView) findViewById(R.id.lt_play_iv);
		String id = getIntent().getStringExtra("_id");
		if (id != null) {
			LT_DBService db = new LT_DBService(this);
			dev = db.queryDevice("select * from tb_device where _id=?", new String[]{id});
			db.close();
		}
		// open runs after dev is set, so subclasses that override it can use the device.
		open();
	}

	protected void open() {
		if (dev != null) {
			titleView.setText("" + dev.get("_gid"));
			final Button recordBtn = (Button) findViewById(R.id.button01);
			recordBtn.setVisibility(View.VISIBLE);
			recordBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (recordOut == null) {
						startRecord();
					} else {
						stopRecord();
					}
					// The label is set after the toggle, so a failed startRecord leaves recordOut
					// null and the button still reads 录像.
					recordBtn.setText(recordOut == null ? "录像" : "停止录像");
				}
			});
			// The configured stream type is passed as the channel mode.
			connect(LT_VersionManager.getInstance().getStreamType());
		} else {
			String path = getIntent().getStringExtra("filePath");
			titleView.setText(path);
			try {
				localIn = new DataInputStream(new FileInputStream(path));
				// Playback starts on the UI handler; playLocal reschedules itself for each further
				// frame.
				handler.post(playLocal);
			} catch (IOException e) {
				show("打开文件失败: " + path);
			}
		}
	}

	/** Connects to dev with the demo settings; mode 0/1 is the live stream, 2 playback. */
	protected void connect(int mode) {
		// Any previous channel is stopped and released first, so the screen holds one channel at a
		// time even when subclasses call connect again for each file.
		stop();
		channel = new GlnkChannel(new PlayDataSource());
		LT_VersionManager vm = LT_VersionManager.getInstance();
		// With encryption off the credentials go as strings; with it on they go as bytes, and the
		// password is replaced by LT_Encrypt's MD5 hex.
		if (!vm.getIfEnc()) {
			channel.setMetaData("" + dev.get("_gid"), "" + dev.get("_username"), "" + dev.get("_passwd"),
					vm.getChannelNo(), mode, vm.getDataType());
		} else {
			channel.setMetaData(("" + dev.get("_gid")).getBytes(), ("" + dev.get("_username")).getBytes(),
					LT_Encrypt.getEncryPwdByte("" + dev.get("_passwd")), vm.getChannelNo(), mode, vm.getDataType());
		}
		channel.start();
	}

	/** Called once the device accepted the login; the live stream needs no request. */
	protected void onLogin() {
	}

	protected void stop() {
		if (channel != null) {
			channel.stop();
			channel.release();
			channel = null;
		}
	}

	protected void show(final String s) {
		// Channel callbacks call this too, so the view update is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sb.append(s).append("\n");
				statusView.setText(sb.toString());
			}
		});
	}

	private void showFrame(byte[] data) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Frames that do not decode to a bitmap are skipped, and the previous image stays.
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		}
	}

	private void startRecord() {
		File dir = new File(LT_LocalVideoInfo.LOCAL_VIDEO_DIR);
		dir.mkdirs();
		// File name is the device gid followed by the local time to the second; a start at
		// 14:05:09 ends in -14-05-09.
		String name = dev.get("_gid") + "-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
		try {
			recordOut = new DataOutputStream(new FileOutputStream(new File(dir, name)));
			show("录像: " + name);
		} catch (IOException e) {
			Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * stopRecord and record share the object lock, so a frame write and the close from the button
	 * do not interleave on recordOut.
	 */
	private synchronized void stopRecord() {
		if (recordOut != null) {
			try {
				recordOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			recordOut = null;
		}
	}

	private synchronized void record(byte[] data) {
		if (recordOut != null) {
			try {
				// Each frame is a big-endian int length followed by its bytes; a 5000-byte frame
				// takes 5004 bytes in the file, and playLocal reads it back the same way.
				recordOut.writeInt(data.length);
				recordOut.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Shows the next frame of the local file every 200 ms until its end. */
	private Runnable playLocal = new Runnable() {
		@Override
		public void run() {
			try {
				// End of file surfaces as an IOException from readInt or readFully, which ends the
				// loop without reposting.
				byte[] frame = new byte[localIn.readInt()];
				localIn.readFully(frame);
				showFrame(frame);
				handler.postDelayed(this, 200);
			} catch (IOException e) {
				show("播放结束");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes a pending frame before the input stream is closed below.
		handler.removeCallbacks(playLocal);
		stop();
		stopRecord();
		if (localIn != null) {
			try {
				localIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	class PlayDataSource extends DataSourceListener2 {
		@Override
		public void onConnecting() {
			show("onConnecting");
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			show("onConnected: mode: " + mode + ", ip: " + ip + ", port: " + port);
		}

		@Override
		public void onAuthorized(final int result) {
			show("onAuthorized: " + LT_ErrorCodeToStr.getAuthErrStrByErrcode(result) + " (" + result + ")");
			// onLogin runs only on successful authorization, and on the UI thread.
			if (result == LT_ErrorCodeToStr.GLNK_AUTH_SUCC) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLogin();
					}
				});
			}
		}

		@Override
		public void onDisconnected(int errcode) {
			show("onDisconnected: " + LT_ErrorCodeToStr.getConnErrStrByErrcode(errcode) + " (" + errcode + ")");
		}

		@Override
		public void onPermision(int permision) {
		}

		@Override
		public void onVideoData(final byte[] data, int frameIndex, int timestamp, boolean isIFrame) {
			// The frame is recorded on the callback thread and displayed on the UI thread.
			record(data);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFrame(data);
				}
			});
		}

		@Override
		public void onRemoteFileResp(int version, int result, int fileDuration) {
			show("onRemoteFileResp: " + result + ", " + fileDuration + "s");
		}

		@Override
		public void onRemoteFileResp2(int version, int result, int fileDuration) {
			show("onRemoteFileResp2: " + result + ", " + fileDuration + "s");
		}

		@Override
		public void onEndOfFileCtrl(int reverse) {
			show("播放结束");
		}
	}
}
