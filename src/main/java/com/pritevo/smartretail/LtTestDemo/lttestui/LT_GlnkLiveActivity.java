/*
 * Connects to one device chosen from all rows of tb_device and logs the connection events of a
 * GlnkChannel on screen. onCreate fills the spinner with each device's "_gid" in the same order as
 * datalist, so the selected position indexes straight into it. The button starts play() with that
 * row's credentials or calls stop(). Callbacks in MyLiveDataSource append to a shared log buffer
 * and post SHOW_TEXT so the handler redraws it. The video, audio and format callbacks do nothing
 * with their data.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.HashMap;

public class LT_GlnkLiveActivity extends Activity {
	
	private static final int SHOW_TEXT = 5;

	private Button button01;
	private Spinner spinner01;
	
	private GlnkChannel liveChannel = null;
	private MyLiveDataSource liveSource = null;
	/**
	 * Rows from tb_device; devlist holds their "_gid" values at matching indexes.
	 */
	private ArrayList<HashMap<String,Object>> datalist = new ArrayList<HashMap<String,Object>>();
	private ArrayList<String> devlist = new ArrayList<String>();
	private TextView textview = null;
	
	/**
	 * Stays 0 until a selection is made, which matches the first row.
	 */
	private int spinnerItem = 0;

	/**
	 * Created on the activity's thread, so callbacks reach the view only by posting here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TEXT:
				// Shows the full log so far.
				textview.setText(sb.toString());
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_live);
		
		LT_DBService db = new LT_DBService(this);
		db.queryDevice(datalist, "select * from tb_device", null);
		db.close();
		
		devlist.clear();
		if( datalist.size() > 0){
			for(int i=0; i<datalist.size(); ++i){
				HashMap<String,Object> map = datalist.get(i);
				devlist.add((String)map.get("_gid"));
			}
		}
		spinner01 = (Spinner)findViewById(R.id.spinner01);
		ArrayAdapter<String> sinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, devlist);  
		spinner01.setAdapter(sinnerAdapter);  
		spinner01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is later used as an index into datalist by the click handler.
				spinnerItem = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		button01 = (Button) findViewById(R.id.button01);
		button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null channel means idle; with no devices, the click does nothing and the label
				// stays unchanged.
				if (liveChannel == null) {
					if(datalist.size() != 0){
						// A fresh buffer for each connection, so each session's log starts empty.
						sb = new StringBuffer();
						HashMap<String, Object> dev = datalist.get(spinnerItem);
						// Using "" + turns a missing column into the text "null".
						play(""+dev.get("_gid"), ""+dev.get("_username"), ""+dev.get("_passwd"));
						button01.setText("断开");
					}
				} else {
					stop();
					button01.setText("连接");
				}
			}
		});
		textview = (TextView) findViewById(R.id.textview01);
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
	
	/**
	 * Log text appended by every callback and read by the handler.
	 */
	private StringBuffer sb = null;

	class MyLiveDataSource extends DataSourceListener2 {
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
		public void onModeChanged(int mode, String ip, int port) {
			String s = "\nonModeChanged:" + "\n mode: " + mode + ", ip: " + ip + ", port: " + port;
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
		}

		@Override
		public void onAVStreamFormat(byte[] data) {
			
		}
		
		/**
		 * Frame data reaches this method and is dropped.
		 */
		@Override
		public void onVideoData(byte[] data, int frameIndex, int timestamp,
				boolean isIFrame) {
			
		}

		@Override
		public void onAudioData(byte[] data, int timestamp) {
			
		}

		@Override
		public void onIOCtrlByManu(byte[] data) {
			
		}

		@Override
		public void onDataRate(int bytesPersecond) {
			// The rate is printed to standard output rather than shown in the view.
			System.out.println("onDataRate: " + bytesPersecond);
		}

		@Override
		public void onPermision(int permision) {
			
		}
	}
	
	private void play(String gid, String user, String passwd){
		System.out.println("connect: " + gid);
		liveSource = new MyLiveDataSource();
		liveChannel = new GlnkChannel(liveSource);
		liveChannel.setMetaData(gid, user, passwd,
				0, 0, 2);
		liveChannel.start();
	}

	private void stop() {
		// Nulling the channel puts the button back on its idle branch, and the null check makes a
		// second call, as from onDestroy, do nothing.
		if (liveChannel != null) {
			liveChannel.stop();
			liveChannel.release();
			liveChannel = null;
		}
	}
}
