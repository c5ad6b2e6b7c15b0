/*
 * Downloads one recorded file from a device over a GlnkChannel and writes it into the download
 * folder on external storage. The device row comes from the local database by the "_id" extra, and
 * the file path comes from "_vodfile". The button toggles between starting the channel and stop().
 * Callbacks in MyDataSource append to a shared log buffer and post messages to the handler, which
 * updates the views and, once authorization is reported, sends the download request. Replies then
 * arrive through onIOCtrl: the response opens the output stream, data chunks are appended to it,
 * and the end marker closes it.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class LT_FileDownloadActivity extends Activity {
	
	/**
	 * Message codes for the handler; SHOW_RATE carries bytes per second in arg1 so no object is
	 * attached.
	 */
	private static final int SHOW_TEXT = 5;
	private static final int SHOW_RATE = 6;
	private static final int DOWNLOAD_REQ = 10;
	private static final String SAVE_PATH = "/mnt/sdcard/Download";
	
	/**
	 * Message type codes passed to sendData and matched in onIOCtrl.
	 */
	private static final int TLV_T_DOWNLOAD_RECORD_REQ = 0x0152;
	private static final int TLV_T_DOWNLOAD_RECORD_RSP = 0x0153;
	private static final int TLV_T_FILEDATA_INFO = 0x01C7;
	private static final int TLV_T_FILEDATA = 0x01C8;
	private static final int TLV_T_RECORD_EOF = 0x01D7;

	private Button button01;
	private GlnkChannel dChannel = null;
	private MyDataSource dSource = null;
	private TextView textview = null;
	private TextView rateview = null;
	
	/**
	 * Device row keyed by column name; downloadStart reads "_gid", "_username" and "_passwd" from
	 * it.
	 */
	private HashMap<String, Object> dev = null;
	private String vodfile = null;
	/**
	 * Stream for the file being saved; it is non-null only between an OK response and the end
	 * marker or stop(), and data chunks are dropped while it is null.
	 */
	private FileOutputStream out = null;
	
	
	/**
	 * Created on the activity's thread, so channel callbacks touch the views only by posting
	 * messages here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TEXT:
				// Shows the whole log so far, not just the latest event.
				textview.setText(sb.toString());
				break;
			case SHOW_RATE:
				rateview.setText("Rate:\t" + msg.arg1);
				break;
			case DOWNLOAD_REQ:
				// Sends only while a channel exists and a non-blank file path was given, so a
				// stop() handled before this message skips the request.
				if(dChannel != null && vodfile != null && !"".equals(vodfile.trim())){
					// 4-byte header, 260-byte file name field, 4 flag bytes
					ByteBuffer buf = ByteBuffer.allocate(4 + 260 + 4);
					buf.order(ByteOrder.LITTLE_ENDIAN);
					buf.putInt(0);
					// Name bytes use the platform default charset; for "rec/cam1.h264" (13 bytes),
					// 247 zero bytes pad the field out to 260, giving a 268-byte array.
					int filelen = vodfile.getBytes().length;
					buf.put(vodfile.getBytes());
					buf.put(new byte[260 - filelen]);
					buf.put((byte)0);
					buf.put((byte)0x1);
					buf.put((byte)0x1);
					buf.put((byte)0x0);
					// The returned code is only printed.
					int downloadrs = dChannel.sendData(TLV_T_DOWNLOAD_RECORD_REQ, buf.array());
					System.out.println("downloadrs: " + downloadrs);
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_filedownload);
		
		Intent extra = getIntent();
		String id = extra.getStringExtra("_id");
		// Without an id, neither dev nor vodfile is loaded.
		if (id != null && !"".equals(id.trim())) {
			LT_DBService db = new LT_DBService(this);
			dev = db.queryDevice("select * from tb_device where _id=?", new String[] { id });
			db.close();
			vodfile = extra.getStringExtra("_vodfile");
		}
		
		button01 = (Button) findViewById(R.id.button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null channel means idle: a fresh log buffer is made, the channel is started
				// and the label switched; otherwise the channel and any open file are shut down.
				if (dChannel == null) {
					sb = new StringBuffer();
					downloadStart();
					button01.setText("停止");
				} else {
					stop();
					button01.setText("下载");
				}
			}
		});
		TextView fileview = (TextView) findViewById(R.id.textview00);
		textview = (TextView) findViewById(R.id.textview01);
		rateview = (TextView) findViewById(R.id.textview10);
		fileview.setText(vodfile);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the channel and closes a partly written file when the activity goes away.
		stop();
		super.onDestroy();
	}
	
	/**
	 * Log text shared by all callbacks and read by the handler; it is replaced on every start, so
	 * each session shows only its own events.
	 */
	private StringBuffer sb = null;
	
	class MyDataSource extends DataSourceListener2 {
		@Override
		public void onConnecting() {
			String s = "onConnecting";
			sb.append(s);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, null);
			handler.sendMessage(m);
		}

		@Override
		public void onConnected(int mode, String ip, int port) {
			String s = "\nonConnected:" + "\n mode: " + mode + ", ip: " + ip + ", port: " + port;
			sb.append(s);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, null);
			handler.sendMessage(m);
		}

		@Override
		public void onDisconnected(int errcode) {
			String s = "\nonDisconnected (" + errcode + ")";
			sb.append(s);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, null);
			handler.sendMessage(m);
		}

		@Override
		public void onReConnecting() {
			String s = "\nonReConnecting";
			sb.append(s);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, null);
			handler.sendMessage(m);
		}

		@Override
		public void onAuthorized(int result) {
			String s = "\nonAuthorized: " + result;
			sb.append(s);
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, null);
			handler.sendMessage(m);
			// The request is queued after every authorization callback, whatever the result value,
			// and is sent from the handler rather than inside this callback.
			Message m2 = handler.obtainMessage(DOWNLOAD_REQ, 0, 0, null);
			handler.sendMessage(m2);
		}

		@Override
		public void onPermision(int permision) {
			
		}

		@Override
		public void onDataRate(int bytesPersecond) {
			Message m = handler.obtainMessage(SHOW_RATE, bytesPersecond, 0, null);
			handler.sendMessage(m);
		}
		
		@Override
		public void onIOCtrl(int type, byte[] data) {
			// The reply opens the file, chunks are written, the end closes it; other types are dropped.
			switch(type){
			case TLV_T_DOWNLOAD_RECORD_RSP:
				onDownloadResp(data);
				break;
			case TLV_T_FILEDATA:
				onDownloadData(data);
				break;
			case TLV_T_RECORD_EOF:
				onDownloadEOF(data);
				break;
			}
			return;
		}
	}
	
	private void downloadStart() {
		dSource = new MyDataSource();
		dChannel = new GlnkChannel(dSource);
		// Values are turned into strings with "" +, so a missing column becomes the text "null".
		dChannel.setMetaData("" + dev.get("_gid"),
				"" + dev.get("_username"),
				"" + dev.get("_passwd"),
				0, 3, 0);
		dChannel.start();
	}
	
	private void stop() {
		if (dChannel != null) {
			// Nulling the channel returns the button to its idle branch; closing the stream here
			// leaves any partial file on disk.
			dChannel.stop();
			dChannel.release();
			dChannel = null;
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}
	
	private void onDownloadResp(byte[] data){
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// The first four bytes, little-endian, hold the result code; any value other than 1 opens
		// no file.
		int resp = buf.getInt();
		System.out.println("onDownloadResp: " + resp);
		if(resp == 1){//OK
			// Keeps only the part after the last '/', so "rec/cam1.h264" is saved as SAVE_PATH +
			// "/cam1.h264"; a path with no '/' is used whole.
			int index = vodfile.lastIndexOf("/");
			String filename = "";
			if(index >= 0){
				filename = vodfile.substring(index + 1);
			}else{
				filename = vodfile;
			}
			System.out.println("save file: " + filename);
			File saveFile = new File(SAVE_PATH + "/" + filename);
			try {
				// Passing false truncates an existing file of the same name; on failure out stays
				// null and later chunks are discarded.
				out = new FileOutputStream(saveFile, false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				out = null;
			}
		}
	}
	
	private void onDownloadData(byte[] data){
		if(out != null){
			try {
				// Chunks are written in arrival order; a failed write is printed, and the next
				// chunk still tries.
				out.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void onDownloadEOF(byte[] data){
		// The payload is not read; nulling out lets a later OK response open a new file, and the
		// completion message prints only if a file was open.
		if(out != null){
			try {
				out.close();
				out = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("下载完成.");
		}
	}
}
