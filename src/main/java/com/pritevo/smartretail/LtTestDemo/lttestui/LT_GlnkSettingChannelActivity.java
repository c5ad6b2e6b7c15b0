/*
 * Shows a device list read from the local tb_device table, opens a glnk channel to the device
 * picked in the spinner, and logs the channel's events to a TextView. The MySettingDataSource
 * callbacks turn each event into a Message with a numeric code. The handler appends a line of text
 * to sb for each code and then posts SHOW_TEXT to redraw the whole log. The authorized field holds
 * the last onAuthorized result, and sending and keep-alive are allowed only while it equals
 * GLNK_AUTH_SUCC. stop() releases the channel and resets authorized, and it runs both on the
 * disconnect click and in onDestroy.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.smartretail.LtTestDemo.lttestdb.LT_DBService;
import com.pritevo.smartretail.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * glnk channel演示代码
 */
public class LT_GlnkSettingChannelActivity extends Activity implements View.OnClickListener {
	
	private static final int SHOW_TEXT = 1;
	
	private Button button01;

	private GlnkChannel settingChannel = null;
	private MySettingDataSource settingSource = null;
	
	/**
	 * Each row queried from tb_device goes here, and devlist receives each row's "_gid" in the
	 * same order, so a spinner position is also an index into datalist.
	 */
	private ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
	private ArrayList<String> devlist = new ArrayList<String>();
	private EditText text = null;
	private TextView textview = null;
	/**
	 * Spinner position of the chosen device, kept current by onItemSelectedListener; it starts at
	 * 0, the first row.
	 */
	private int spinnerItem = 0;
	private Spinner spinner01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_test_activity_setting_channel);
		
		// The query fills datalist in place, so the helper can be closed right away.
		LT_DBService db = new LT_DBService(this);
		db.queryDevice(datalist, "select * from tb_device", null);
		db.close();
		
		devlist.clear();
		if(datalist.size() > 0) {
			for(int i=0; i< datalist.size(); i++) {
				HashMap<String, Object> map = datalist.get(i);
				devlist.add( (String)map.get("_gid") );
			}
		}		
		
        spinner01 = (Spinner)findViewById(R.id.spinner01);
		// The adapter is built on devlist itself, so the spinner shows exactly the gids collected
		// above.
		ArrayAdapter<String> sinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, devlist);
		spinner01.setAdapter(sinnerAdapter);
		spinner01.setOnItemSelectedListener(onItemSelectedListener);
		
		button01 = (Button)findViewById(R.id.button01); 
		button01.setOnClickListener(this);
		
		text = (EditText)findViewById(R.id.editText1);
		findViewById(R.id.button10).setOnClickListener(this);
		
		textview = (TextView)findViewById(R.id.textview01);
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
			case R.id.button01: {
				// A null channel means no connection, so this button toggles: it connects and
				// relabels itself, or it stops the channel and relabels itself back.
				if(settingChannel == null) {
					
					// With no devices stored, a click does nothing and the label stays unchanged.
					if(datalist.size() == 0) {
						
					}
					else {
						// A fresh buffer per connection means the log shows only this session's
						// events, because handleMessage appends to sb.
						sb = new StringBuffer();
						HashMap<String, Object> dev = datalist.get(spinnerItem);
						connectTo(""+dev.get("_gid"), ""+dev.get("_username"), ""+dev.get("_passwd"));
						
						((Button)v).setText("断开");
					}
				}
				else {
					stop();
					((Button)v).setText("连接");
				}
				break;
			}
			case R.id.button10: {
				// Text is refused until onAuthorized has reported success, since authorized starts
				// at -1 and stop() puts it back to -1.
				if(authorized != LT_ErrorCodeToStr.GLNK_AUTH_SUCC) {
					Toast.makeText(this, "no authorized, waiting..", Toast.LENGTH_SHORT).show();
					break;
				}
				String s = text.getText().toString();
				if(settingChannel != null) {
					// The text is encoded with the platform default charset, and the returned code
					// is only printed.
					int rs = settingChannel.sendManuData(s.getBytes());
					System.out.println("send rs: "+rs);
				}
				
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stopping first releases the channel before the activity goes away; stop() does nothing
		// if no channel exists.
		stop();
		super.onDestroy();
	}
	
	public void sendKeepLive() {
		// The keep-alive request is sent only while a channel exists and the last authorization
		// succeeded.
		if(settingChannel != null && authorized == LT_ErrorCodeToStr.GLNK_AUTH_SUCC) {
			// 发送保活
			settingChannel.keepliveReq();
		}
	}
	
	private void connectTo(String gid, String user, String passwd) {
		System.out.println("connect: "+gid);
		settingSource = new MySettingDataSource();
		settingChannel = new GlnkChannel(settingSource);

        //获取通道号
        int nChannelNo = LT_VersionManager.getInstance().getChannelNo();
        //获取Link的数据通道
        int nDataType = LT_VersionManager.getInstance().getDataType();
        // Dataset type 0, 1 and 2 get a label for the toast; any other value leaves the label
        // empty.
        int dataType = LT_VersionManager.getInstance().getDataType();
        String sDataType = "";
        if (dataType == 0) {
            sDataType = "视频流";
        }else if (dataType == 1) {
            sDataType = "音频流";
        }else if (dataType == 2) {
            sDataType = "音视频流";
        }
        //通道号使用说明
        Toast.makeText(this, "dataType = " + sDataType + "," + "通道号 = " + nChannelNo, Toast.LENGTH_SHORT).show();

		// Metadata must be set before start(), and the channel number and data type are read from
		// LT_VersionManager on every connect.
		settingChannel.setMetaData(gid,  user,  passwd,  nChannelNo, 3, nDataType);
		settingChannel.start();	
	}
	
	private void stop() {
		if(settingChannel != null) {
			// The channel is stopped before release, then set to null so the next button01 click
			// connects again, and authorized is reset so sending is blocked.
			settingChannel.stop();
			settingChannel.release();
			settingChannel = null;
			authorized = -1;
		}
	}
	
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			spinnerItem = position;
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * This runs on the thread that owns the handler, where the TextView is updated; the numeric
	 * cases match the codes that MySettingDataSource posts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_TEXT:
					textview.setText(sb.toString());
					break;
				case 16: {	// onConnecting
					String s = "onConnecting";
					sb.append(s);
					break;
				}
				case 17: {	// onConnected
					Bundle bd = msg.getData();
					int port = bd.getInt("port");
					String ip = bd.getString("ip");
					int mode = bd.getInt("mode");
					String s = "\nonConnected:\n mode: "+mode+", ip: "+ip+", port: "+port;

					sb.append(s);
					break;
				}
				case 18: {	// onAuthorized
					// Storing the result here is what gates button10 and sendKeepLive.
					int result = msg.arg1;
					String sErrStr = LT_ErrorCodeToStr.getAuthErrStrByErrcode(result);
					authorized = result; // 更新连接状态
					String s = "\nonAuthorized: "+sErrStr+" ("+result+")";
					sb.append(s);
					break;
				}
				case 20: {	// onDisconnected
					int errcode = msg.arg1;
					String sErrStr = LT_ErrorCodeToStr.getConnErrStrByErrcode(errcode);
					String s = "\nonDisconnected : "+sErrStr+" ("+errcode+")";
					sb.append(s);
					break;
				}
				case 21: {	// onModeChanged
					Bundle bd = msg.getData();
					int port = bd.getInt("port");
					String ip = bd.getString("ip");
					int mode = bd.getInt("mode");
					String s = "\nonModeChanged:\n mode: "+mode+", ip: "+ip+", port: "+port;
					sb.append(s);
					break;
				}
				case 22: {	// onReConnecting
					String s = "\nonReConnecting";
					sb.append(s);
					break;
				}
				case 24: {	// onIOCtrlByManu
					Bundle b = msg.getData();
					byte[] data = b.getByteArray("data");
					String s = "\nonIOCtrlByManu: "+new String(data);
					sb.append(s);
					break;
				}
			}
			// Every event message posts one SHOW_TEXT, which repaints the full buffer; skipping
			// the repost for SHOW_TEXT itself stops an endless loop.
			if (msg.what != SHOW_TEXT) {
				sendEmptyMessage(SHOW_TEXT);
			}
		}
	};
	
	private StringBuffer sb = null;
	private int authorized = -1;

	/**
	 * Receives channel events and forwards each one to the handler instead of touching views.
	 * Plain values travel in arg1, and ip, port, mode and raw bytes travel in a Bundle.
	 */
	class MySettingDataSource extends DataSourceListener2 {
		
		// 事件
		@Override
		public void onConnecting() {
			handler.sendEmptyMessage(16);
		}
		
		@Override
		public void onConnected(int mode, String ip, int port) {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putInt("mode", mode);
			bd.putString("ip", ip);
			bd.putInt("port", port);
			msg.setData(bd);
			msg.what = 17;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onModeChanged(int mode, String ip, int port) {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putInt("mode", mode);
			bd.putString("ip", ip);
			bd.putInt("port", port);
			msg.setData(bd);
			msg.what = 21;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onDisconnected(int errcode) {
			Message msg = new Message();
			msg.arg1 = errcode;
			msg.what = 20;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onReConnecting() {
			handler.sendEmptyMessage(22);
		}

		@Override
		public void onAuthorized(int result) {
			Message msg = new Message();
			msg.arg1 = result;
			msg.what = 18;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onIOCtrlByManu(byte[] data) {
			Bundle bd = new Bundle();
			bd.putByteArray("data", data);
			Message msg = new Message();
			msg.setData(bd);
			msg.what = 24;
			handler.sendMessage(msg);
		}
		/**
		 * The data rate and permission callbacks are accepted and ignored.
		 */
		@Override
		public void onDataRate(int bytesPersecond) { }		
		@Override
		public void onPermision(int permission) {  }
		
		
	}
}
